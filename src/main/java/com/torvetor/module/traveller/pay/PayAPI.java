/*
 * Declares two order payment calls for Retrofit with RxJava. One POSTs a JSON map and returns a
 * PayResult. The other GETs the PayId for an order id.
 */
package com.torvetor.module.traveller.pay;

import com.torvetor.net.ApiResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PayAPI {

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("order/pay/pay")
    Observable<ApiResponse<PayResult>> pay(@Body Map<String, Object> map);

    @GET("order/pay/getPayId")
    Observable<ApiResponse<PayId>> getPayId(@Query("order_id") int orderId);
}
