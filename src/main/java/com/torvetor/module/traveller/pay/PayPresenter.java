/*
 * Sends payment requests through the shared Retrofit client and reports results to the attached
 * view. Cash and online payment share one private request builder that differs only in the
 * pay_type code. The success callback reuses that code to pick which View method to call. A
 * separate request fetches a pay id and passes back the PayResult the caller gave. Each request is
 * skipped when no view is attached, and success callbacks check again because the view may detach
 * while the request runs.
 */
package com.torvetor.module.traveller.pay;

import com.quarevel.mobile.common.base.BasePresenter;
import com.quarevel.mobile.common.net.RetrofitClient;
import com.torvetor.module.traveller.coupon.Coupon;
import com.torvetor.module.traveller.pay.discount.Discount;
import com.torvetor.net.ApiObserver;
import com.torvetor.net.ApiTransformer;
import com.torvetor.net.excepiton.ApiException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付管理类
 */

public class PayPresenter extends BasePresenter<PayContract.View>
    implements PayContract.Presenter {

  public PayPresenter(PayContract.View view) {
    super(view);
  }

  @Override
  public void payWithCash(int orderId, Coupon coupon, Discount discount) {
    // Cash payment is sent as pay_type 1 and online payment as 2, and onSuccess relies on these
    // two values.
    pay(orderId, 1, coupon, discount);
  }

  @Override
  public void payOnline(int orderId, Coupon coupon, Discount discount) {
    pay(orderId, 2, coupon, discount);
  }

  /**
   * Builds the form with order_id and pay_type always, coupon_id only when a coupon is given, and
   * offer_id only when the discount reports hasDiscount. For example, a discount with is_on 1 but
   * offer.has_offer 0 adds no offer_id.
   */
  private void pay(int orderId, final int payType, final Coupon coupon, final Discount discount) {
    if (getView() == null) return;
    Map<String, Object> params = new HashMap<>();
    params.put("order_id", orderId);
    params.put("pay_type", payType);
    if (coupon != null) {
      params.put("coupon_id", coupon.coupon_id);
    }
    if (discount != null && discount.hasDiscount()) {
      params.put("offer_id", discount.offer.id);
    }


    RetrofitClient.getInstance().create(PayAPI.class).pay(params)
        .compose(ApiTransformer.applySchedulers())
        .compose(ApiTransformer.handleResult())
        .subscribe(new ApiObserver<PayResult>(getView(), true) {
          @Override
          protected void onSuccess(PayResult result) {
            if(PayPresenter.this.getView() != null) {
              if (payType == 2) {
                PayPresenter.this.getView()
                    .onPayOnlineResult(orderId, result, coupon, discount);
              } else if (payType == 1) {
                PayPresenter.this.getView()
                    .onPayWithCashResult(orderId, result, coupon, discount);
              }
            }
          }

          @Override
          protected void onFailed(ApiException e) {

          }
        });
  }

  @Override
  public void getPayId(int orderId, final PayResult result) {
    if (getView() == null) return;


    RetrofitClient.getInstance().create(PayAPI.class).getPayId(orderId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(ApiTransformer.applySchedulers())
        .compose(ApiTransformer.handleResult())
        .subscribe(new ApiObserver<PayId>(getView(), true) {
          @Override
          protected void onSuccess(PayId payId) {
            if (PayPresenter.this.getView() != null) {
              PayPresenter.this.getView().onPayIdResult(orderId, payId, result);
            }
          }

          @Override
          protected void onFailed(ApiException e) {

          }
        });
  }
}
