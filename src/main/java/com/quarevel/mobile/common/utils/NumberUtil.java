/*
 * Each parser trims the text and returns 0 instead of throwing.
 */
package com.quarevel.mobile.common.utils;

/**
 * Parses numbers from server text; null, empty or bad text gives 0.
 */
public class NumberUtil {

    public static float parseFloat(String text) {
        try {
            // Null text throws at trim and is caught with format errors: " 2.5 " gives 2.5, "2,5"
            // gives 0.
            return Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int parseInt(String text) {
        try {
            // Text out of int range such as "3000000000" gives 0, and so does "1.5".
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
