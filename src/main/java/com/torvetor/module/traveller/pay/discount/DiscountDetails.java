package com.torvetor.module.traveller.pay.discount;

import java.io.Serializable;

/**
 * Serializable as the Discount that holds it, which travels in a fragment's arguments.
 */
public class DiscountDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    public int has_offer;
    public int id;
    public int price;
    public float percent;
    public int amount;
    public String currency;

    public boolean isDiscountAvailable() {
        // Only the value 1 counts as available; 0 or any other value means no offer.
        return has_offer == 1;
    }
}
