/*
 * Shared colors: opaque blue and gray, and a black with alpha 168 of 255 used behind the progress
 * dialog.
 */
package com.torvetor.module.traveller.view;

import android.graphics.Color;
import android.support.annotation.ColorInt;

public class PreinstalledColors {
    public static final @ColorInt
    int PALE_BLUE = Color.argb(255, 66, 133, 245);
    public static final @ColorInt
    int PALE_GRAY = Color.argb(255, 220, 220, 220);
    public static final @ColorInt
    int PALE_BLACK = Color.argb(168, 0, 0, 0);
}
