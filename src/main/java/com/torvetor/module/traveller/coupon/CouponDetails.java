/*
 * Coupon subtype adding no fields or behavior of its own.
 */
package com.torvetor.module.traveller.coupon;

public class CouponDetails extends Coupon {
}
