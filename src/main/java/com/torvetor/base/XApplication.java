package com.torvetor.base;

import com.torvetor.business.base.BaseApplication;
import com.torvetor.h5.H5Manager;
import com.torvetor.module.traveller.order.StatusManager;
import com.torvetor.module.traveller.user.User;

/**
 * The traveller app's application class, named in the manifest.
 */
public class XApplication extends BaseApplication {

    private static XApplication sXApplication;

    public static XApplication getxApplication() {
        return sXApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sXApplication = this;
        H5Manager.init();
        // A login fetches the open order's status.
        User.getInstance().addOnStatusChanged(StatusManager.getInstance());
    }
}
