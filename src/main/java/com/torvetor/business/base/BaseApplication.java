package com.torvetor.business.base;

import android.app.Application;

import com.quarevel.mobile.common.utils.AppUtil;

/**
 * The application as the business module knows it; it hands its context to the common library.
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        AppUtil.init(this);
    }
}
