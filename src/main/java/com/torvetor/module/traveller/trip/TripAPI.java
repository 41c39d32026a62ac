/*
 * Retrofit endpoint that posts a form with distance, time and start coordinates and returns a
 * TotalPrices estimate wrapped in the API response.
 */
package com.torvetor.module.traveller.trip;

import com.torvetor.net.ApiResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TripAPI {

    @FormUrlEncoded
    @POST("driver/trip/getTripEstimatePrice")
    Observable<ApiResponse<TotalPrices>> estimatePrices(@Field("distance") float distance, @Field("time") long time,
                                                        @Field("start_lat") double start_lat, @Field("start_lng") double start_lng);

}
