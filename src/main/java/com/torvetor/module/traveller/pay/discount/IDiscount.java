/*
 * Lets callers ask whether an offer can be applied.
 */
package com.torvetor.module.traveller.pay.discount;

/**
 * 特价
 */

public interface IDiscount {

  boolean hasDiscount();
}
