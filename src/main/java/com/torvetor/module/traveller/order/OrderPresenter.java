/*
 * Drives the order screen: each request builds the OrderAPI service from the shared Retrofit
 * client, applies the scheduler and result transformers, and reports success to the view if one is
 * still attached. Results carry context from the call as well as the payload: the order id for
 * trip config and cancel count, and the caller's LimitedCancelOrder for cancel. Failures are
 * ignored, and cancelOrder and getCancelOrderNum pass the view and true to ApiObserver while the
 * others use its no-argument constructor.
 */
package com.torvetor.module.traveller.order;

import android.support.annotation.NonNull;

import com.quarevel.mobile.common.base.BasePresenter;
import com.quarevel.mobile.common.net.RetrofitClient;
import com.torvetor.module.traveller.config.TripConfig;
import com.torvetor.net.ApiObserver;
import com.torvetor.net.ApiTransformer;
import com.torvetor.net.excepiton.ApiException;

import java.util.Map;

public class OrderPresenter extends BasePresenter<OrderContract.View> implements OrderContract.Presenter {

    public OrderPresenter(OrderContract.View view) {
        super(view);
    }

    @Override
    public void getOrderInfo(int orderId) {

        RetrofitClient.getInstance().create(OrderAPI.class).getOrderInfo(orderId)
                .compose(ApiTransformer.applySchedulers())
                .compose(ApiTransformer.handleResult())
                .subscribe(new ApiObserver<OrderInfo>() {
                    @Override
                    protected void onSuccess(OrderInfo orderInfo) {
                        if (getView() != null) {
                            getView().showOrderInfo(orderInfo);
                        }
                    }

                    @Override
                    protected void onFailed(ApiException e) {

                    }
                });

    }

    @Override
    public void cancelOrder(@NonNull Map<String, Object> params, @NonNull LimitedCancelOrder limit) {

        // params becomes the JSON body; limit is not sent, the observer keeps it and passes it
        // back unchanged in cancelOrderSuccess.
        RetrofitClient.getInstance().create(OrderAPI.class).cancelOrder(params)
                .compose(ApiTransformer.applySchedulers())
                .compose(ApiTransformer.handleResult())
                .subscribe(new ApiObserver<Object>(getView(), true) {
                    @Override
                    protected void onSuccess(Object orderInfo) {
                        if (getView() != null) {
                            getView().cancelOrderSuccess(orderInfo, limit);
                        }
                    }

                    // Failures are dropped, so cancelOrderSuccess is the only outcome the view
                    // hears of.
                    @Override
                    protected void onFailed(ApiException e) {

                    }
                });

    }

    @Override
    public void getTripConfig(int orderId) {
        // orderId is captured so showTripConfig can say which order the TripConfig belongs to.
        RetrofitClient.getInstance().create(OrderAPI.class).getOrderConfig(orderId)
                .compose(ApiTransformer.applySchedulers())
                .compose(ApiTransformer.handleResult())
                .subscribe(new ApiObserver<TripConfig>() {
                    @Override
                    protected void onSuccess(TripConfig result) {
                        if (getView() != null) {
                            getView().showTripConfig(orderId, result);
                        }
                    }

                    @Override
                    protected void onFailed(ApiException e) {

                    }
                });
    }

    @Override
    public void getCancelOrderNum(int orderId) {
        // orderId goes back with the result in showCancelOrderNum.
        RetrofitClient.getInstance().create(OrderAPI.class).getCancelOrderNum(orderId)
                .compose(ApiTransformer.applySchedulers())
                .compose(ApiTransformer.handleResult())
                .subscribe(new ApiObserver<LimitedCancelOrder>(getView(), true) {
                    @Override
                    protected void onSuccess(LimitedCancelOrder result) {
                        if (getView() != null) {
                            getView().showCancelOrderNum(orderId, result);
                        }
                    }

                    @Override
                    protected void onFailed(ApiException e) {

                    }
                });
    }

    /**
     * Empty body: no request is made and showCompletedOrderInfo is not called.
     */
    @Override
    public void getCompleteOrderInfo(int orderId) {

    }
}
