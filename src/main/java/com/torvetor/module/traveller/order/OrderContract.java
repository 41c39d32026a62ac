/*
 * Pairs the order screen's view callbacks with the presenter requests that feed them: each
 * presenter method issues one request and answers through the matching view method. The
 * LimitedCancelOrder passed to cancelOrder comes back unchanged in cancelOrderSuccess, and the
 * order id passed in comes back with trip config and cancel count.
 */
package com.torvetor.module.traveller.order;

import android.support.annotation.NonNull;

import com.quarevel.mobile.common.base.BaseContract;
import com.torvetor.module.traveller.config.TripConfig;

import java.util.Map;

public class OrderContract {

    public interface View extends BaseContract.View {

        void showOrderInfo(OrderInfo orderInfo);

        void cancelOrderSuccess(Object obj, @NonNull LimitedCancelOrder limit);

        void showTripConfig(int orderId, TripConfig tripConfig);

        void showCancelOrderNum(int orderId, @NonNull LimitedCancelOrder limit);

        /**
         * Takes no data; OrderPresenter's getCompleteOrderInfo is empty and does not call it.
         */
        void showCompletedOrderInfo();
    }

    public interface Presenter extends BaseContract.Presenter<View> {

        void getOrderInfo(int orderId);

        void cancelOrder(@NonNull Map<String, Object> params, @NonNull LimitedCancelOrder limit);

        void getTripConfig(int orderId);

        void getCancelOrderNum(int orderId);

        void getCompleteOrderInfo(int orderId);
    }
}
