/*
 * Coupon placeholder whose plain displayName returns the no-coupon label.
 */
package com.torvetor.module.traveller.coupon;

public class NullCoupon extends Coupon {
    @Override
    public String displayName() {
        return NULL_COUPONS;
    }
}
