package com.torvetor.business.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quarevel.mobile.common.utils.DeviceUtil;

public class AppUtils {

    /**
     * The longest text that a map pin shows whole.
     */
    private static final int PIN_TEXT_LENGTH = 20;

    private static final AppUtils INSTANCE = new AppUtils();

    public static AppUtils getInstance(Context context) {
        return INSTANCE;
    }

    public static long getAppVersionCode(Context context) {
        return DeviceUtil.getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return DeviceUtil.getVersionName(context);
    }

    /**
     * The app's page in Google Play: the store app, else the web store.
     */
    public static void openGooglePlay(Context context) {
        String id = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    /**
     * The text shortened to fit a map pin, ending in "…" when it was cut.
     */
    public String interceptString(String text) {
        if (text == null || text.length() <= PIN_TEXT_LENGTH) {
            return text;
        }
        return text.substring(0, PIN_TEXT_LENGTH - 1) + "…";
    }
}
