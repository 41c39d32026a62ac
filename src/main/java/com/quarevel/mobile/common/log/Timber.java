package com.quarevel.mobile.common.log;

import android.util.Log;

/**
 * The app's logger; it writes to the system log.
 */
public class Timber {

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printStackTrace(String tag, Throwable e) {
        Log.e(tag, Log.getStackTraceString(e));
    }

    /**
     * Flushes what is buffered for the log files; the system log keeps no buffer of ours.
     */
    public static void appenderClose() {
    }
}
