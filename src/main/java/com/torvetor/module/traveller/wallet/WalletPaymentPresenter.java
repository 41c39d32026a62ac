/*
 * Sends the order id to the wallet's fast-pay call and hands the outcome to the view. The reply
 * passes through ApiTransformer, so it arrives on the main thread. Only code 0 reaches onSuccess;
 * other codes and transport errors reach onFailed as an ApiException.
 */
package com.torvetor.module.traveller.wallet;

import com.quarevel.mobile.common.base.BasePresenter;
import com.quarevel.mobile.common.net.RetrofitClient;
import com.torvetor.net.ApiObserver;
import com.torvetor.net.ApiTransformer;
import com.torvetor.net.excepiton.ApiException;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order from the wallet without a password.
 */
public class WalletPaymentPresenter extends BasePresenter<WalletPaymentContract.View> implements WalletPaymentContract.Presenter {

    public WalletPaymentPresenter(WalletPaymentContract.View view) {
        super(view);
    }

    @Override
    public void onlineFastPay(int orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        RetrofitClient.getInstance().create(WalletAPI.class).fastPay(params)
                .compose(ApiTransformer.<SecretPaymentResult>applySchedulers())
                .compose(ApiTransformer.<SecretPaymentResult>handleResult())
                .subscribe(new ApiObserver<SecretPaymentResult>(getView(), true) {
                    @Override
                    protected void onSuccess(SecretPaymentResult result) {
                        // fastPaySuccess may receive null, since ApiObserver reports a success
                        // without data as null.
                        if (getView() != null) {
                            getView().fastPaySuccess(result);
                        }
                    }

                    @Override
                    protected void onFailed(ApiException e) {
                        // By now ApiObserver has hidden the dialog and sent any ban or logout
                        // broadcast.
                        if (getView() != null) {
                            getView().fastPayError(e);
                        }
                    }
                });
    }
}
