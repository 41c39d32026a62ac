/*
 * Each share builds a plain-text SEND intent. shareTo aims it at one app's package and, if that
 * app is missing, falls back to shareSystem's chooser, while SMS and Facebook take their own
 * routes.
 */
package com.torvetor.business.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares a text through another app, or through the system's chooser when that app is not there.
 */
public class ShareUtils {

    private static final String MESSENGER = "com.facebook.orca";
    private static final String WHATSAPP = "com.whatsapp";
    private static final String FACEBOOK = "com.facebook.katana";

    public static void shareByMessenger(Activity activity, String text) {
        shareTo(activity, text, MESSENGER);
    }

    public static void shareByWhatsApp(Activity activity, String text) {
        shareTo(activity, text, WHATSAPP);
    }

    /**
     * Takes the text before the activity, unlike the other methods; the chooser is given no title.
     */
    public static void shareSystem(String text, Activity activity) {
        activity.startActivity(Intent.createChooser(textIntent(text), null));
    }

    public static void shareSMS(Activity activity, String text) {
        // smsto: without a number opens the SMS app with only the message body filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        activity.startActivity(intent);
    }

    /**
     * The Facebook app, else Facebook's share page in the browser.
     */
    public static void shareFacebookBySystem(String url, Activity activity) {
        try {
            activity.startActivity(textIntent(url).setPackage(FACEBOOK));
        } catch (ActivityNotFoundException e) {
            // The URL is encoded so its own query characters stay inside the u parameter.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(url))));
        }
    }

    private static void shareTo(Activity activity, String text, String app) {
        // setPackage makes startActivity throw ActivityNotFoundException when that app is not
        // installed, which triggers the fallback.
        try {
            activity.startActivity(textIntent(text).setPackage(app));
        } catch (ActivityNotFoundException e) {
            shareSystem(text, activity);
        }
    }

    private static Intent textIntent(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }
}
