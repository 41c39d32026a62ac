/*
 * Carries an order id with its trip and payment status codes, and names those codes in two nested
 * constant classes. none() builds a placeholder whose two codes are -100, a value no constant
 * uses; StatusManager caches one Status for trip state and one for payment.
 */
package com.torvetor.module.traveller.order;

import java.io.Serializable;

public class Status implements Serializable {

    private static final long serialVersionUID = 1;

    public int order_id;

    public int order_status;

    public int pay_status;

    public static Status none() {
        return new Status();
    }

    /**
     * Private, so only none() makes the placeholder; order_id stays 0.
     */
    private Status() {
        this.order_status = -100;
        this.pay_status = -100;
    }

    public Status(int order_id, int order_status, int pay_status) {

        this.order_id = order_id;
        this.order_status = order_status;
        this.pay_status = pay_status;
    }

    /**
     * Codes for order_status; inside Status this name hides the package's Order class. arrived is
     * 5 and completed is 4, so the numbers do not follow the trip's sequence.
     */
    public static final class Order {

        public static final int waiting = 1;

        public static final int accepted = 2;

        public static final int started = 3;

        public static final int completed = 4;

        public static final int arrived = 5;

        public static final int canceled = 0;
    }

    /**
     * Codes for pay_status.
     */
    public static final class Payment {

        public static final int arrearage = 0;

        public static final int paid = 1;

        public static final int refunded = 2;
    }
}
