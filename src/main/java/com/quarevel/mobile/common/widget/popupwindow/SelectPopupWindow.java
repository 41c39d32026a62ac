/*
 * Shows a layout of album, camera and cancel rows across the bottom of an activity and reports a
 * tapped row to one listener. The popup is focusable, so it takes touches and key events while
 * shown.
 */
package com.quarevel.mobile.common.widget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quarevel.mobile.common.R;

/**
 * A bottom sheet for choosing a photo: row 0 the album, row 1 the camera, then Cancel.
 */
public class SelectPopupWindow extends PopupWindow implements View.OnClickListener {

    public interface OnSelectListener {
        void onListener(View v, int which);

        void onCancel();
    }

    private final Activity mActivity;
    private OnSelectListener mListener;

    public SelectPopupWindow(Activity activity) {
        super(View.inflate(activity, R.layout.popup_select_photo, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = activity;
        // A color of 0 is fully transparent, so only the layout's own background shows.
        setBackgroundDrawable(new ColorDrawable(0));
        View content = getContentView();
        content.findViewById(R.id.tv_album).setOnClickListener(this);
        content.findViewById(R.id.tv_camera).setOnClickListener(this);
        content.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    public void showPopupWindow() {
        // Anchored to the decor view, so the sheet sits at the bottom of the whole window.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, any tap only closes the popup.
        if (mListener == null) {
            dismiss();
        } else if (v.getId() == R.id.tv_cancel) {
            dismiss();
            // Dismissed before onCancel, so the listener finds it already closed.
            mListener.onCancel();
        } else {
            // Album and camera taps leave the popup open until the listener dismisses it; any view
            // other than the album row maps to 1.
            mListener.onListener(v, v.getId() == R.id.tv_album ? 0 : 1);
        }
    }
}
