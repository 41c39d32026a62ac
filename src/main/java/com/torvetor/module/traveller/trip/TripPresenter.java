/*
 * Requests a trip price estimate and forwards it to the view. Along the way it records in
 * BusinessManager whether the destination area is allowed.
 */
package com.torvetor.module.traveller.trip;

import com.quarevel.mobile.common.base.BasePresenter;
import com.quarevel.mobile.common.net.RetrofitClient;
import com.torvetor.business.module.BusinessManager;
import com.torvetor.net.ApiObserver;
import com.torvetor.net.ApiTransformer;
import com.torvetor.net.excepiton.ApiException;

public class TripPresenter extends BasePresenter<TripContract.View> implements TripContract.Presenter {
    public TripPresenter(TripContract.View view) {
        super(view);
    }

    @Override
    public void estimatePrices(float distance, long time, double start_lat, double start_lng) {
        // The shorter overload passes false for showLoading.
        estimatePrices(distance, time, start_lat, start_lng, false);
    }

    @Override
    public void estimatePrices(float distance, long time, double startLat, double startLng, boolean showLoading) {
        // Without a view nothing is sent, so the area flag is left as it was.
        if (getView() == null) {
            return;
        }
        RetrofitClient.getInstance().create(TripAPI.class)
                .estimatePrices(distance, time, startLat, startLng)
                .compose(ApiTransformer.applySchedulers())
                .compose(ApiTransformer.handleResult())
                .subscribe(new ApiObserver<TotalPrices>(getView(), showLoading) {
                    @Override
                    protected void onSuccess(TotalPrices data) {
                        // Set on any success, even when the view has detached before the answer
                        // arrives.
                        BusinessManager.sAllowAreaDestinationByTraveller = true;
                        if (TripPresenter.this.getView() != null) {
                            TripPresenter.this.getView().showEstimatePrices(data);
                        }
                    }

                    @Override
                    protected void onFailed(ApiException e) {
                        // A refusal for the destination's area is what disallows it.
                        if (e.getCode() == ApiException.AREA_DESTINATION_OVERSTEP_ERROR || e.getCode() == ApiException.AREA_DESTINATION_OVERSTEP_ERROR1) {
                            BusinessManager.sAllowAreaDestinationByTraveller = false;
                        }
                    }
                });
    }
}
