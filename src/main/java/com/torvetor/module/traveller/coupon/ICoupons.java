/*
 * Contract for a source that can supply a default Coupon.
 */
package com.torvetor.module.traveller.coupon;

public interface ICoupons {
    Coupon defaultCoupon();
}
