package com.torvetor.module.traveller.pay.discount;

import com.torvetor.net.ApiResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 特价
 */

public interface DiscountAPI {

  /**
   * 随机获取一个特价
   * <p>Method：GET</p>
   */
  @GET("order/closeOrder/getOffer")
  Observable<ApiResponse<Discount>> getRandomDiscount(@Query("order_id") int orderId);
}
