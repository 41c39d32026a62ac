package com.quarevel.mobile.common.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtil {

    /**
     * The server's time, yyyy-MM-dd'T'HH:mm:ssZ, as epoch milliseconds; "" when it can't be read.
     */
    public static String dateUTC2TimeStamp(String utcDate) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            return String.valueOf(format.parse(utcDate.replaceAll("Z$", "+0000")).getTime());
        } catch (Exception e) {
            return "";
        }
    }
}
