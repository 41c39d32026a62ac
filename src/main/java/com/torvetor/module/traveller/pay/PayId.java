/*
 * Holds the payment id string returned by the pay-id request.
 */
package com.torvetor.module.traveller.pay;

/**
 * 支付id
 */

public class PayId {
    public String pay_id;
}
