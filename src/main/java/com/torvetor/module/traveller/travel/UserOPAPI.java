/*
 * Retrofit endpoints for placing a ride order and then initializing its location, each posting a
 * JSON body built from a map. The first returns the created Order and the second an untyped
 * payload.
 */
package com.torvetor.module.traveller.travel;

import com.torvetor.module.traveller.order.Order;
import com.torvetor.net.ApiResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UserOPAPI {

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("takeCar/index/addInfo")   //【通用】下单
    Observable<ApiResponse<Order>> takeCar(@Body Map<String, Object> map);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("takeCar/index/initializeOrderLocation")
    Observable<ApiResponse<Object>> initializeOrderLocation(@Body Map<String, Object> map);
}
