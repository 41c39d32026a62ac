/*
 * Frameless dialog fragment whose whole content is a spinning RingProgress over a rounded,
 * translucent black window background. The cancelable flag is kept both in a field and in the
 * argument bundle, so the value given to newInstance is reapplied each time onCreateView runs. The
 * ring is created and started in onCreateView, started again in onResume, and stopped and released
 * in onDestroy.
 */
package com.torvetor.module.traveller.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class CircleProgressDialog extends DialogFragment {

    private static final String ARG_CANCELABLE = "cancelable";
    private RingProgress ringProgress;
    private int widthPixels, heightPixels;
    /**
     * Copied into the ring's ringWidth when the view is created; 1.5 unless setCircleSize changed
     * it.
     */
    private float sizeRatio = 1.5f;
    private boolean cancelable;

    public static CircleProgressDialog newInstance(boolean cancelable) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_CANCELABLE, cancelable);

        CircleProgressDialog fragment = new CircleProgressDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param size 默认为1.5
     */
    public void setCircleSize(float size) {
        // Zero or negative sizes are ignored; once the view exists the new size also goes straight
        // to the live ring.
        if (size > 0) {
            this.sizeRatio = size;
            if (ringProgress != null) {
                ringProgress.ringWidth = size;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        //dp: 实际的6%
        widthPixels = (int) ((dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels) * 0.06f);
        heightPixels = widthPixels;
        ringProgress = new RingProgress(activity);
        ringProgress.ringWidth = sizeRatio;
        ringProgress.isClockwise = true;
        // Reads the flag back from the arguments and applies it to the DialogFragment, so a value
        // stored by newInstance survives recreation.
        setCancelable(getCancelable());
        ringProgress.speed = 4;
        ringProgress.start();
        return ringProgress;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Calls start again each time the dialog returns to the foreground.
        ringProgress.start();
    }

    private boolean getCancelable() {
        Bundle args = getArguments();
        // Without arguments the field is used, which is false unless setCancelable was called.
        if(args == null) {
            return cancelable;
        }
        // A stored argument takes priority over the field; the field is only the fallback when the
        // key is missing.
        return args.getBoolean(ARG_CANCELABLE, cancelable);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        Bundle args = getArguments();
        if(args != null) {
            // Writing back into the arguments keeps getCancelable in step with the last
            // setCancelable call.
            args.putBoolean(ARG_CANCELABLE, this.cancelable);
        }
        super.setCancelable(cancelable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default theme while dropping the dialog frame and title.
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public void onDestroy() {
        if (ringProgress != null) {
            // Stopped and released before super.onDestroy, so a later onResume or setCircleSize
            // will not touch this ring.
            ringProgress.stop();
            ringProgress = null;
        }

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Set in onStart because getDialog only has a window after the dialog is created;
                // the drawable uses the default 30 px corner radius.
                window.setBackgroundDrawable(new RoundColorDrawable(PreinstalledColors.PALE_BLACK));
            }
        }
    }
}
