/*
 * Retrofit declarations for the order endpoints: each method returns an Observable of ApiResponse
 * wrapping its payload type, and OrderPresenter, OrderInfoPresenter and StatusManager create the
 * service and subscribe. Paths are relative to the client's base URL, and the per-order lookups
 * send the id as the order_id query parameter.
 */
package com.torvetor.module.traveller.order;

import com.torvetor.module.traveller.config.TripConfig;
import com.torvetor.net.ApiResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OrderAPI {

    /**
     * Basic order details; both OrderPresenter and OrderInfoPresenter call it.
     */
    @GET("Order/Info/getOrderInfo")
    Observable<ApiResponse<OrderInfo>> getOrderInfo(@Query("order_id") int orderId);

    /**
     * FULL_URL/Order/Info/getCompleteOrderInfo
     */
    @GET("Order/Info/getCompleteOrderInfo")
    Observable<ApiResponse<FullOrderInfo>> getFullOrderInfo(@Query("order_id") int orderId);

    /**
     * 取消行程
     *
     * <li style='list-style: none'>客户端接口: takeCar/index/cancelInfo</li>
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("takeCar/index/cancelInfo")
    Observable<ApiResponse<List<String>>> cancelOrder(@Body Map<String, Object> map);

    /**
     * Returns the cancel count and its limit, which LimitedCancelOrder.isLimited compares.
     */
    @GET("order/info/getCancelOrderNum")
    Observable<ApiResponse<LimitedCancelOrder>> getCancelOrderNum(@Query("order_id") int orderId);

    /**
     * 支付状态
     */
    @GET("order/info/getPayStatus")
    Observable<ApiResponse<Status>> getPayStatus();

    /**
     * 行程状态
     */
    @GET("order/info/getTripStatus")
    Observable<ApiResponse<Status>> getTripStatus();

    /**
     * Fetches a TripConfig, not an OrderConfig, for the given order id.
     */
    @GET("Config/Trip/getTrip")
    Observable<ApiResponse<TripConfig>> getOrderConfig(@Query("order_id") int orderId);
}
