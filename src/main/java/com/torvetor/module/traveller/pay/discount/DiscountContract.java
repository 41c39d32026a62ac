/*
 * The presenter fetches a random discount for an order and passes it to the attached view.
 */
package com.torvetor.module.traveller.pay.discount;

import com.quarevel.mobile.common.base.BaseContract;

/**
 * 特价
 */

public class DiscountContract {
  public interface View extends BaseContract.View {

    void discountAvailable(Discount discount);
  }

  public interface Presenter extends BaseContract.Presenter<View> {

    void getRandomDiscount(int orderId);
  }
}
