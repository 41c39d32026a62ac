/*
 * Stand-in for the AppsFlyer attribution SDK (a remote analytics service, not available here; the
 * served 6.x SDK no longer has trackEvent). It writes each event to the system log, tag AppsFlyer.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", eventName + " " + eventValues);
    }
}
