package com.quarevel.mobile.common.utils;

import android.app.Activity;
import android.graphics.Point;

public class ScreenSizeUtil {

    /**
     * The size that the app's window can use, without the system bars.
     */
    public static Point getAppUsableScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }
}
