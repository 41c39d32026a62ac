/*
 * Static helpers that show short messages as toasts, and most overloads return early when the
 * context is null. The showNormalToast overloads use the platform's default toast position and
 * showCenterToast centres the platform toast. showToast inflates toast_view_layout, puts the
 * message into its tv_msg text view and centres that view. Every path ends in show, which logs any
 * exception thrown by Toast.show instead of passing it on.
 */
package com.quarevel.mobile.common.widget;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarevel.mobile.common.R;
import com.quarevel.mobile.common.log.Timber;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ToastUtil {
    private static final String TAG = "ToastUtil";

    /**
     * Distinct bit values for the toast type; ToastType limits int arguments to these three at
     * lint time, and its SOURCE retention drops the annotation from compiled classes.
     */
    public static final int SUCCESS = 0x1;
    public static final int FAIL = 0x2;
    public static final int NONE = 0x4;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {SUCCESS, FAIL,NONE})
    public @interface ToastType {
    }

    /**
     * 底部普通
     *
     * @param context
     * @param msg
     */
    public static void showNormalToast(final Context context, final String msg, int duration) {
        if (context == null) {
            return;
        }
        // duration is passed straight to the platform, normally Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast toast = Toast.makeText(context, msg, duration);
        show(toast);
    }

    /**
     * 底部普通
     *
     * @param context
     * @param msgId
     */
    public static void showNormalToast(final Context context, final int msgId, int duration) {
        if (context == null) {
            return;
        }
        // An unknown msgId makes getString throw before anything is shown.
        Toast toast = Toast.makeText(context, context.getResources().getString(msgId), duration);
        show(toast);
    }

    private static void show(Toast toast) {
        if (toast == null) {
            return;
        }
        // Failures from show are logged rather than rethrown, so a toast that cannot be displayed
        // does not crash the caller.
        try {
            toast.show();
        } catch (Exception e) {
            Timber.printStackTrace(TAG, e);
        }
    }

    /**
     * 屏幕中间
     *
     * @param context
     * @param msgId
     */
    public static void showCenterToast(final Context context, final int msgId, int duration) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, context.getResources().getString(msgId), duration);
        // Gravity.CENTER with zero offsets places the toast in the middle of the screen instead of
        // the default position near the bottom.
        toast.setGravity(Gravity.CENTER, 0, 0);
        show(toast);

    }


    public static void showCenterToast(Context context, String str, int duration) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, str, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        show(toast);
    }

    public static void showCenterToast(Context context, String str) {
        showCenterToast(context, str, Toast.LENGTH_SHORT);
    }


    public static void showCenterToast(final Context context, final int msgId) {
        showCenterToast(context, msgId, Toast.LENGTH_SHORT);
    }


    public static void showToast(final Context context, String msg) {
        showToast(context, NONE, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, @StringRes int msg) {
        // context must be non-null here: getString runs before the null check in the four-argument
        // overload.
        showToast(context, NONE, context.getString(msg), Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, @StringRes int msg, int duration) {
        showToast(context, NONE, context.getString(msg), duration);
    }

    public static void showToast(final Context context,@ToastType int type, String msg, int duration) {
        if (context == null) {
            Timber.i(TAG, "show toast error context null");
            return;
        }
        Toast toast = new Toast(context);
        // Inflated without a parent, so the root's own layout attributes from the XML are not
        // applied.
        final View view = LayoutInflater.from(context).inflate(R.layout.toast_view_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_msg);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
        tv.setLayoutParams(layoutParams);
        tv.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        // A toast made with the constructor has no view of its own, unlike one from makeText;
        // without setView, show would fail and the failure would only be logged.
        toast.setView(view);
        show(toast);
    }


}
