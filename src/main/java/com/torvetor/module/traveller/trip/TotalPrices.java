/*
 * Price estimate payload holding a price and a distance.
 */
package com.torvetor.module.traveller.trip;

public class TotalPrices {
    public long price;
    public float distance;
}
