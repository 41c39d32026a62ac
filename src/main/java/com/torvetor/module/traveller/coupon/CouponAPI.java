/*
 * Retrofit endpoints for coupon detail, the full list and the list usable for an order; each wraps
 * CouponsData in ApiResponse and is consumed as an RxJava Observable.
 */
package com.torvetor.module.traveller.coupon;

import com.torvetor.net.ApiResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CouponAPI {

    @GET("Coupon/Coupon/detail")
    Observable<ApiResponse<CouponsData>> pullCouponDetails(@Query("coupon_id") int coupon_id);

    @GET("Coupon/Coupon/list")
    Observable<ApiResponse<CouponsData>> pullAllCoupons(@Query("order_id") int order_id);

    @GET("Coupon/Coupon/getCanUseCouponList")
    Observable<ApiResponse<CouponsData>> pullAvailableCoupons(@Query("order_id") int order_id);
}
