package com.torvetor.business.utils;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class AppsflyerUtil {
    public static AppsflyerUtil appsflyerUtil;

    public static AppsflyerUtil getInstance() {
        if (appsflyerUtil == null)
            appsflyerUtil = new AppsflyerUtil();
        return appsflyerUtil;
    }

    public void setEvent(Context context, String eventType, Map<String, Object> eventValue) {

        // With these literal strings the first branch always runs and the test-prefixed branch
        // never does.
        if ("release".equals("release")) {
            AppsFlyerLib.getInstance().trackEvent(context, eventType, eventValue);
        }
        if ("release".equals("city")) {
            AppsFlyerLib.getInstance().trackEvent(context, "test_" + eventType, eventValue);
        }

    }

    public void setScreenEvent() {
    }

}
