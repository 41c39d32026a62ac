/*
 * Package-private LimitedCancelOrder returned by LimitedCancelOrder.unlimited(), whose isLimited
 * is false whatever the counts.
 */
package com.torvetor.module.traveller.order;

class UnlimitedCancelOrder extends LimitedCancelOrder {

    @Override
    public final boolean isLimited() {
        return false;
    }
}
