package com.torvetor.base;

import com.torvetor.business.base.BaseApplication;
import com.torvetor.h5.H5Manager;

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
    }
}
