/*
 * Paints a window's status bar with a colour blended toward black.
 */
package com.quarevel.mobile.h5core.core.util.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

public class H5StatusBarUtil {

    /**
     * Colours the status bar, darkened by alpha/255 of black.
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // keep is the share of each channel left: alpha 51 keeps 0.8, so red 200 becomes (int)
        // 160.5 = 160; the colour's own alpha is dropped.
        float keep = 1 - statusBarAlpha / 255f;
        int darker = Color.argb(255, (int) (Color.red(color) * keep + 0.5),
                (int) (Color.green(color) * keep + 0.5), (int) (Color.blue(color) * keep + 0.5));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(darker);
    }
}
