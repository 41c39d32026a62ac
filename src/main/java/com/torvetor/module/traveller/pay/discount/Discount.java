/*
 * An offer counts as usable only when is_on is 1, an offer object is present and that offer's
 * has_offer is 1.
 */
package com.torvetor.module.traveller.pay.discount;

import java.io.Serializable;

/**
 * 特价
 */

public class Discount implements Serializable, IDiscount {

  private static final long serialVersionUID = 1L;

  public int is_on;
  public DiscountDetails offer;

  @Override
  public boolean hasDiscount() {
    return is_on == 1 && offer != null && offer.isDiscountAvailable();
  }

}
