/*
 * Fetches the coupons usable for an order and reports them to the attached view. The call runs
 * through ApiTransformer's scheduler and result transforms into an ApiObserver. Success calls
 * availableCoupons and an error calls withoutAvailableCoupons; each re-checks the view, which may
 * have detached meanwhile.
 */
package com.torvetor.module.traveller.coupon;

import com.quarevel.mobile.common.base.BasePresenter;
import com.quarevel.mobile.common.net.RetrofitClient;
import com.torvetor.net.ApiObserver;
import com.torvetor.net.ApiTransformer;
import com.torvetor.net.excepiton.ApiException;

public class CouponPresenter extends BasePresenter<CouponContract.View> implements CouponContract.Presenter {
    public CouponPresenter(CouponContract.View view) {
        super(view);
    }

    @Override
    public void pullAvailableCoupons(final int orderId) {
        // No request is made without a view to receive it.
        if (getView() == null) {
            return;
        }
        RetrofitClient.getInstance().create(CouponAPI.class)
                .pullAvailableCoupons(orderId)
                .compose(ApiTransformer.applySchedulers())
                .compose(ApiTransformer.handleResult())
                .subscribe(new ApiObserver<CouponsData>(getView(), true) {
                    @Override
                    protected void onSuccess(CouponsData data) {
                        if (CouponPresenter.this.getView() != null) {
                            CouponPresenter.this.getView().availableCoupons(orderId, data);
                        }
                    }

                    // Left empty, so a failed API result triggers neither view callback here.
                    @Override
                    protected void onFailed(ApiException e) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ApiObserver's own error handling runs before the view falls back to no
                        // coupons.
                        super.onError(e);
                        if (CouponPresenter.this.getView() != null) {
                            CouponPresenter.this.getView().withoutAvailableCoupons(orderId);
                        }
                    }
                });
    }
}
