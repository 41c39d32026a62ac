/*
 * Pairs the coupon view and presenter: the presenter fetches usable coupons for an order and
 * reports either the data or their absence back to the view.
 */
package com.torvetor.module.traveller.coupon;

import com.quarevel.mobile.common.base.BaseContract;

public class CouponContract {

    public interface View extends BaseContract.View {
        void availableCoupons(int orderId, CouponsData couponsData);

        void withoutAvailableCoupons(int orderId);
    }

    public interface Presenter extends BaseContract.Presenter<View> {
        void pullAvailableCoupons(int orderId);
    }
}
