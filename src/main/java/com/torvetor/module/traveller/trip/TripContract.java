/*
 * Contract for price estimation: the presenter estimates from distance, time and start point,
 * optionally with a loading flag, and the view shows the TotalPrices result.
 */
package com.torvetor.module.traveller.trip;

import com.quarevel.mobile.common.base.BaseContract;

public class TripContract {
    public interface View extends BaseContract.View {
        void showEstimatePrices(TotalPrices totalPrices);
    }

    public interface Presenter extends BaseContract.Presenter<View> {
        void estimatePrices(float distance, long time, double start_lat, double start_lng);

        void estimatePrices(float distance, long time, double start_lat, double start_lng, boolean showLoading);
    }
}
