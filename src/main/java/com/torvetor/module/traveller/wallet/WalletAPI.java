/*
 * Declares the password-free wallet payment: a JSON body POSTed to the wallet, answered by the
 * usual envelope around a SecretPaymentResult.
 */
package com.torvetor.module.traveller.wallet;

import com.torvetor.net.ApiResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface WalletAPI {

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("wallet/pay/fastPay")
    Observable<ApiResponse<SecretPaymentResult>> fastPay(@Body Map<String, Object> map);
}
