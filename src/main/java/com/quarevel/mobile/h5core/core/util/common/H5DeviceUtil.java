package com.quarevel.mobile.h5core.core.util.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class H5DeviceUtil {

    /**
     * Opens the dialler with the number; the user makes the call.
     */
    public static void callPhone(Context context, String phone) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void sendMsg(Context context, String phone) {
        sendMsg(context, phone, null);
    }

    /**
     * Opens the messaging app with the number and the text.
     */
    public static void sendMsg(Context context, String phone, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        if (body != null) {
            intent.putExtra("sms_body", body);
        }
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
