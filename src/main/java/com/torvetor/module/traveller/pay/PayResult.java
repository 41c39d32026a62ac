/*
 * Holds the pay id, order id and passenger_pay from a payment response.
 */
package com.torvetor.module.traveller.pay;

/**
 * 支付结果
 */

public class PayResult {
    public String pay_id;
    public String order_id;
    public int passenger_pay;
}
