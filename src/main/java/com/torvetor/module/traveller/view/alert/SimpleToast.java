/*
 * Shows centered text toasts on a RoundColorDrawable background built from
 * PreinstalledColors.PALE_BLACK, keeping one static Toast so that a new message cancels the
 * previous one. init sizes the text from the screen width; before init runs, or when it gets a
 * null activity, the size stays at 26 px. show builds a fresh TextView and Toast on each call from
 * the application context.
 */
package com.torvetor.module.traveller.view.alert;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetor.module.traveller.view.PreinstalledColors;
import com.torvetor.module.traveller.view.RoundColorDrawable;

public class SimpleToast {

    private static RoundColorDrawable drawable = new RoundColorDrawable(PreinstalledColors.PALE_BLACK);
    private static Toast toast;
    private static float textSize = 26F;

    public static void init(Activity activity) {
        if (activity != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Scales text to 2.3% of screen width: 1080 px wide gives 24.84 px text, and show then
            // pads by (int) 19.872 = 19 px.
            textSize = metrics.widthPixels * 0.023F;
        }
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        // The application's context, so the static toast keeps no screen alive.
        TextView textView = new TextView(context.getApplicationContext());
        textView.setTextColor(Color.WHITE);
        textView.setBackground(drawable);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int padding = (int) (textSize * 0.8);
        textView.setPadding(padding, padding, padding, padding);
        toast = new Toast(context.getApplicationContext());
        toast.setView(textView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        textView.setText(text);
        toast.show();
    }

}
