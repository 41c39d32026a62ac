/*
 * Draws one of four states. Each public load method stores its state and asks for a redraw. Only
 * loading animates: every draw moves a 270-degree arc on by 8 degrees and schedules the next
 * frame. Any other state ends that loop, because its draw schedules nothing. The angle survives
 * state changes, so loading again resumes where the arc stopped.
 */
package com.torvetor.module.traveller.view.widget.loading.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A payment's state as a sign: a turning ring while loading, then a green disc with a tick for
 * success, a red one with a cross for failure, or a yellow one with "!" for a warning.
 */
public class StatusLoadingProgress extends View {

    private static final int LOADING = 0;
    private static final int SUCCESS = 1;
    private static final int FAILURE = 2;
    private static final int WARNING = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mState = LOADING;
    private float mAngle;

    public StatusLoadingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadLoading() {
        show(LOADING);
    }

    public void loadSuccess() {
        show(SUCCESS);
    }

    public void loadFailure() {
        show(FAILURE);
    }

    public void loadWarning() {
        show(WARNING);
    }

    private void show(int state) {
        mState = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // A twelfth of the smaller side, also used as inset: a 96 px view gets an 8 px stroke and
        // an 80 px disc.
        float stroke = size / 12;
        mBounds.set(stroke, stroke, size - stroke, size - stroke);
        mPaint.setStrokeWidth(stroke);
        if (mState == LOADING) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.rgb(0xF5, 0xB8, 0x00));
            canvas.drawArc(mBounds, mAngle, 270, false, mPaint);
            mAngle = (mAngle + 8) % 360;
            postInvalidateOnAnimation();
            return;
        }
        // The paint is shared by all states, so style and colour are set on every draw instead of
        // kept from the previous one.
        mPaint.setStyle(Paint.Style.FILL);
        // Anything that is neither success nor failure takes the warning colour, which is also the
        // loading arc's colour.
        mPaint.setColor(mState == SUCCESS ? Color.rgb(0x2E, 0x9E, 0x4F) : mState == FAILURE ? Color.rgb(0xD8, 0x3A, 0x31) : Color.rgb(0xF5, 0xB8, 0x00));
        canvas.drawOval(mBounds, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(size / 2);
        String sign = mState == SUCCESS ? "\u2713" : mState == FAILURE ? "\u2715" : "!";
        // Ascent is negative and descent positive, so subtracting their mean centres the glyph box
        // on size/2; with ascent -40 and descent 10 the baseline goes 15 px below centre.
        canvas.drawText(sign, size / 2, size / 2 - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
