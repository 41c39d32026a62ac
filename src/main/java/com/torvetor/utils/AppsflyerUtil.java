package com.torvetor.utils;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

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

        // This literal comparison is always true, so every event is sent under its plain name.
        if ("release".equals("release")) {
            AppsFlyerLib.getInstance().trackEvent(context, event, eventValue);

        }
        // This one is always false, so the test_ prefix is never applied.
        if ("release".equals("city")) {
            AppsFlyerLib.getInstance().trackEvent(context, "test_" + event, eventValue);

        }

    }
}
