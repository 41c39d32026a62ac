package com.torvetor.module.traveller.wallet;

/**
 * The answer of a password-free payment: pay_status 1 when the wallet paid the order.
 */
public class SecretPaymentResult {
    public int pay_status;

    public boolean isPaySuccess() {
        return pay_status == 1;
    }
}
