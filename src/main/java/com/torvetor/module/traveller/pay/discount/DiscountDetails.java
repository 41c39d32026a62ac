package com.torvetor.module.traveller.pay.discount;

public class DiscountDetails  {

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
