/*
 * Sends analytics events through the AppsFlyer SDK and picks the event name by build type. Builds
 * other than release and city send nothing.
 */
package com.torvetor.business.utils;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.torvetor.business.BuildConfig;

import java.util.Map;

public class AppsflyerUtil {
    public static AppsflyerUtil appsflyerUtil;

    /**
     * Creates the shared instance on the first call. The field is public and static, so it can
     * also be assigned directly.
     */
    public static AppsflyerUtil getInstance() {
        if (appsflyerUtil == null)
            appsflyerUtil = new AppsflyerUtil();
        return appsflyerUtil;
    }

    public void setEvent(Context context, String eventType, Map<String, Object> eventValue) {

        // A release build sends the event under its plain name, a "city" build with the test_
        // prefix.
        if (BuildConfig.BUILD_TYPE.equals("release")) {
            AppsFlyerLib.getInstance().trackEvent(context, eventType, eventValue);
        }
        if (BuildConfig.BUILD_TYPE.equals("city")) {
            AppsFlyerLib.getInstance().trackEvent(context, "test_" + eventType, eventValue);
        }

    }

    public void setScreenEvent() {
    }

}
