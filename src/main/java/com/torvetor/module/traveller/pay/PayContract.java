/*
 * Defines the payment screen contract: the presenter takes an order id with an optional coupon and
 * discount and starts a cash, online or pay-id request, and the view is answered through the
 * matching callback, which gets the order id and those inputs back.
 */
package com.torvetor.module.traveller.pay;

import com.quarevel.mobile.common.base.BaseContract;
import com.torvetor.module.traveller.coupon.Coupon;
import com.torvetor.module.traveller.pay.discount.Discount;

/**
 * 支付 契约类接口
 */
public class PayContract {

  public interface View extends BaseContract.View {
    // 返回支付id
    void onPayIdResult(int orderId, PayId id, final PayResult result);

    // 返回支付结果
    void onPayOnlineResult(int orderId, PayResult result, Coupon coupon, Discount discount);

    // 返回现金支付结果
    void onPayWithCashResult(int orderId, PayResult result, Coupon coupon, Discount discount);
  }

  public interface Presenter extends BaseContract.Presenter<View> {
    // 现金支付
    void payWithCash(int orderId, Coupon coupon, Discount discount);

    // 在线支付，返回 交易id
    void payOnline(int orderId, Coupon coupon, Discount discount);

    // 获取支付id
    void getPayId(int orderId, PayResult result);
  }

}
