/*
 * Declares the Retrofit GET endpoint that returns drivers near a coordinate, filtered by radius,
 * region and country, wrapped in an ApiResponse observable.
 */
package com.torvetor.module.traveller.search;

import com.torvetor.net.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PlacesSearchAPI {

    @GET("Driver/Index/nearby")
    Observable<ApiResponse<List<NearbyDriver>>> getNearbyCars(
            @Query("lat") double lat,
            @Query("lng") double lng,
            @Query("radius") int radius,
            @Query("region") String region,
            @Query("country") String country);
}
