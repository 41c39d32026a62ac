/*
 * Places an order through UserOPAPI and, once it succeeds, asks the backend to initialize that
 * order's location. The view hears only the outcome of the order; the follow-up call reports
 * nothing.
 */
package com.torvetor.module.traveller.travel;

import com.quarevel.mobile.common.base.BasePresenter;
import com.quarevel.mobile.common.net.RetrofitClient;
import com.torvetor.module.traveller.order.Order;
import com.torvetor.net.ApiObserver;
import com.torvetor.net.ApiTransformer;
import com.torvetor.net.excepiton.ApiException;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class UserOPPresenter extends BasePresenter<UserOPContract.View> implements UserOPContract.Presenter {

    public UserOPPresenter(UserOPContract.View view) {
        super(view);
    }

    @Override
    public void takeCar(Map<String, Object> map) {
        if (getView() == null) {
            return;
        }
        RetrofitClient.getInstance().create(UserOPAPI.class)
                .takeCar(map)
                .compose(ApiTransformer.applySchedulers())
                .compose(ApiTransformer.handleResult())
                .subscribe(new ApiObserver<Order>(getView(), true) {
                    @Override
                    protected void onSuccess(Order order) {
                        if (UserOPPresenter.this.getView() != null) {
                            UserOPPresenter.this.getView().takeCarSuccess(order);
                        }
                        // Runs after the view is notified; if the view has detached by now,
                        // initializeOrderLocation returns without sending.
                        initializeOrderLocation(order.order_id);
                    }

                    @Override
                    protected void onFailed(ApiException e) {
                        if (UserOPPresenter.this.getView() != null) {
                            UserOPPresenter.this.getView().takeCarFail(e);
                        }
                    }
                });
    }

    @Override
    public void initializeOrderLocation(int orderId) {
        if (getView() == null) {
            return;
        }

        // Only order_id is sent, for example {"order_id": 42}.
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);

        // Subscribes on the IO scheduler instead of using applySchedulers, so there is no switch
        // to the main thread. Both outcomes are ignored, and neither touches the view.
        RetrofitClient.getInstance().create(UserOPAPI.class)
                .initializeOrderLocation(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(ApiTransformer.handleResult())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                    }

                    @Override
                    protected void onFailed(ApiException e) {
                    }
                });
    }

}
