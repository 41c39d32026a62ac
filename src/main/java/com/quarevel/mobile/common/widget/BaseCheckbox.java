/*
 * A compound checkbox: a frame holding one full-size image that flips between an unchecked and a
 * checked drawable on each tap. The current state lives in hasCheck, which the click handler
 * toggles before notifying the optional listener, and getCheckBoxState reads it back.
 */
package com.quarevel.mobile.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quarevel.mobile.common.R;

/**
 * Description: 自定义选中框，选中效果图片的改变
 */

public class BaseCheckbox extends FrameLayout {


    /**
     * Callback fired after each tap with the new state, which hasCheck already holds by then.
     */
    public interface OnCheckedListener {
        void isChecked(boolean isChecked);
    }

    /**
     * Starts false, matching the unchecked drawable set in init; only the image's click handler
     * changes it.
     */
    private boolean hasCheck; //是否选择
    private OnCheckedListener onCheckedListener;

    public BaseCheckbox(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BaseCheckbox(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseCheckbox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Shared by all three constructors; FIT_XY stretches the drawable to the frame's full size
     * whatever its aspect ratio.
     */
    private void init(Context context) {
        final ImageView imageView = new ImageView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.ic_checkbox_false);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // State and image are updated before the listener runs, so a listener calling
                // getCheckBoxState sees the new value.
                if (!hasCheck) {
                    hasCheck = true;
                    imageView.setImageResource(R.drawable.ic_checkbox_true);
                    if (onCheckedListener != null)
                        onCheckedListener.isChecked(true);
                } else {
                    imageView.setImageResource(R.drawable.ic_checkbox_false);
                    hasCheck = false;
                    if (onCheckedListener != null)
                    onCheckedListener.isChecked(false);
                }
            }
        });

        addView(imageView);

    }

    /**
     * Replaces any earlier listener; passing null stops notifications, since the click handler
     * checks for null.
     */
    public void setOnCheckedListener(OnCheckedListener onCheckedListener) {
        this.onCheckedListener = onCheckedListener;
    }

    public boolean getCheckBoxState() {
        return hasCheck;
    }
}
