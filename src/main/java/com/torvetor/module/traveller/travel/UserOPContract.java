/*
 * View and presenter contract for placing an order: the presenter takes the order fields as a map,
 * and the view is told of success with the Order or of failure with the error.
 */
package com.torvetor.module.traveller.travel;

import com.quarevel.mobile.common.base.BaseContract;
import com.torvetor.module.traveller.order.Order;
import com.torvetor.net.excepiton.ApiException;

import java.util.Map;

public class UserOPContract {
    public interface View extends BaseContract.View {
        void takeCarSuccess(Order order);

        void takeCarFail(ApiException e);
    }


    public interface Presenter extends BaseContract.Presenter<View> {
        void takeCar(Map<String, Object> map);

        void initializeOrderLocation(int orderId);
    }
}
