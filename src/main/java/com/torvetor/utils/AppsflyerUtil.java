package com.torvetor.utils;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.torvetor.business.BuildConfig;

import java.util.Map;

public class AppsflyerUtil {

    public static AppsflyerUtil appsflyerUtil;

    /**
     * Lazy singleton without a lock; two threads could each build an instance.
     */
    public static AppsflyerUtil getInstance() {

        if (appsflyerUtil == null) {
            appsflyerUtil = new AppsflyerUtil();
        }
        return appsflyerUtil;
    }

    public void setScreenEvent() {
    }

    public void setEvent(Context context, String event, Map<String, Object> eventValue) {

        // A release build sends every event under its plain name.
        if (BuildConfig.BUILD_TYPE.equals("release")) {
            AppsFlyerLib.getInstance().trackEvent(context, event, eventValue);

        }
        // A "city" build sends it with the test_ prefix.
        if (BuildConfig.BUILD_TYPE.equals("city")) {
            AppsFlyerLib.getInstance().trackEvent(context, "test_" + event, eventValue);

        }

    }
}
