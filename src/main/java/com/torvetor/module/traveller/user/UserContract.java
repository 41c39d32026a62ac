/*
 * Pairs a location view with its presenter. The presenter takes coordinates and a city, and only
 * coordinates go back to the view.
 */
package com.torvetor.module.traveller.user;

import com.quarevel.mobile.common.base.BaseContract;

public interface UserContract {

    interface View extends BaseContract.View {
        void onUserLocationUpdated(double latitude, double longitude);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void updateUserLocation(double latitude, double longitude);

        void updateUserCity(String country, String city);
    }
}
