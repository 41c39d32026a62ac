/*
 * Narrower contract for a screen that only loads an order: two query methods, each answered by its
 * own success callback on the view; OrderInfoPresenter implements it.
 */
package com.torvetor.module.traveller.order;

import com.quarevel.mobile.common.base.BaseContract;

public class OrderInfoContract {

    public interface View extends BaseContract.View {

        void queryOrderInfoSuccess(OrderInfo order);

        void queryFullOrderInfoSuccess(FullOrderInfo orderInfo);
    }

    public interface Presenter extends BaseContract.Presenter<View> {

        void queryOrderInfo(int order_id);

        void queryFullOrderInfo(int order_id);
    }
}
