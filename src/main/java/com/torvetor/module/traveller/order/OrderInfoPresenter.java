/*
 * Fetches an order's basic or complete details and hands them to the view. Each query creates the
 * OrderAPI service from the shared Retrofit client, applies the project's scheduler and result
 * transformers, then subscribes with an ApiObserver whose onSuccess forwards the payload only
 * while a view is attached. Failures are swallowed, so the view gets no callback when a request
 * fails.
 */
package com.torvetor.module.traveller.order;

import com.quarevel.mobile.common.base.BasePresenter;
import com.quarevel.mobile.common.net.RetrofitClient;
import com.torvetor.net.ApiObserver;
import com.torvetor.net.ApiTransformer;
import com.torvetor.net.excepiton.ApiException;

public class OrderInfoPresenter extends BasePresenter<OrderInfoContract.View> implements OrderInfoContract.Presenter {

    public OrderInfoPresenter(OrderInfoContract.View view) {
        super(view);
    }

    @Override
    public void queryOrderInfo(int order_id) {

        RetrofitClient.getInstance().create(OrderAPI.class).getOrderInfo(order_id)
                .compose(ApiTransformer.applySchedulers())
                .compose(ApiTransformer.handleResult())
                .subscribe(new ApiObserver<OrderInfo>() {
                    @Override
                    protected void onSuccess(OrderInfo orderInfo) {
                        // getView() can be null by the time the response arrives, and then the
                        // result is dropped.
                        if (getView() != null) {
                            getView().queryOrderInfoSuccess(orderInfo);
                        }
                    }

                    // Empty: errors are dropped and the view is not told.
                    @Override
                    protected void onFailed(ApiException e) {

                    }
                });

    }

    @Override
    public void queryFullOrderInfo(int order_id) {

        RetrofitClient.getInstance().create(OrderAPI.class).getFullOrderInfo(order_id)
                .compose(ApiTransformer.applySchedulers())
                .compose(ApiTransformer.handleResult())
                .subscribe(new ApiObserver<FullOrderInfo>() {
                    @Override
                    protected void onSuccess(FullOrderInfo orderInfo) {
                        if (getView() != null) {
                            getView().queryFullOrderInfoSuccess(orderInfo);
                        }
                    }

                    // Same as the basic query: a failure leaves the view without any callback.
                    @Override
                    protected void onFailed(ApiException e) {

                    }
                });
    }
}
