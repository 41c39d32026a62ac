/*
 * Pairs a view that hears of a password-free payment's outcome with a presenter that starts one
 * for an order id.
 */
package com.torvetor.module.traveller.wallet;

import com.quarevel.mobile.common.base.BaseContract;

public interface WalletPaymentContract {

    interface View extends BaseContract.View {
        void fastPaySuccess(SecretPaymentResult result);

        void fastPayError(Throwable e);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void onlineFastPay(int orderId);
    }
}
