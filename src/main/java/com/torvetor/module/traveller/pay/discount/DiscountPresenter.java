/*
 * Requests a random offer for an order through the shared Retrofit client and passes the parsed
 * Discount to the view. The discount is delivered whether or not hasDiscount is true, so the view
 * has to check it before use. The request is sent without first checking for an attached view;
 * only the success callback checks it.
 */
package com.torvetor.module.traveller.pay.discount;

import com.quarevel.mobile.common.base.BasePresenter;
import com.quarevel.mobile.common.net.RetrofitClient;
import com.torvetor.net.ApiObserver;
import com.torvetor.net.ApiTransformer;
import com.torvetor.net.excepiton.ApiException;

/**
 * 特价
 */

public class DiscountPresenter extends BasePresenter<DiscountContract.View>
    implements DiscountContract.Presenter {

  public DiscountPresenter(DiscountContract.View view) {
    super(view);
  }

  @Override
  public void getRandomDiscount(int orderId) {
    RetrofitClient.getInstance().create(DiscountAPI.class).getRandomDiscount(orderId)
        .compose(ApiTransformer.<Discount>applySchedulers())
        .compose(ApiTransformer.<Discount>handleResult())
        .subscribe(new ApiObserver<Discount>(getView(), true) {
          @Override
          protected void onSuccess(Discount discount) {
            if (DiscountPresenter.this.getView() != null) {
              DiscountPresenter.this.getView().discountAvailable(discount);
            }
          }

          @Override
          protected void onFailed(ApiException e) {

          }
        });
  }
}
