/*
 * Holds a cancel count and its upper limit for an order and decides from them whether cancelling
 * is blocked; unlimited() returns a subclass that never reports a limit.
 */
package com.torvetor.module.traveller.order;

import java.io.Serializable;

public class LimitedCancelOrder implements Serializable {

    private static final long serialVersionUID = 1;

    public int cur_cancel_num;

    public int cancel_upper_limit;

    public int cancel_action_timeout;

    public String order_add_time;

    /**
     * True once the count reaches the limit, e.g. 3 against 3 gives true and 2 against 3 gives
     * false; with both fields left at 0 it is also true.
     */
    public boolean isLimited() {
        return cur_cancel_num >= cancel_upper_limit;
    }

    public static LimitedCancelOrder unlimited() {
        return new UnlimitedCancelOrder();
    }
}
