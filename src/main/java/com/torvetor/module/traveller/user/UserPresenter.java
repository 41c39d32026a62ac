package com.torvetor.module.traveller.user;

import com.quarevel.mobile.common.base.BasePresenter;

/**
 * Keeps where the traveller is in User, and tells the view of a new location.
 */
public class UserPresenter extends BasePresenter<UserContract.View> implements UserContract.Presenter {

    public UserPresenter(UserContract.View view) {
        super(view);
    }

    @Override
    public void updateUserLocation(double latitude, double longitude) {
        User.getInstance().setLocation(latitude, longitude);
        if (getView() != null) {
            getView().onUserLocationUpdated(latitude, longitude);
        }
    }

    @Override
    public void updateUserCity(String country, String city) {
        User.getInstance().setCity(country, city);
    }
}
