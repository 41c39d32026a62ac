/*
 * Draws a full ring, makes it fade with a sweep gradient, and spins it by rotating the canvas.
 * start and stop only set a flag. While the flag is set, each draw moves the angle on by speed
 * degrees and schedules the next frame, so stop freezes the ring where it is.
 */
package com.torvetor.module.traveller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.View;

/**
 * A turning ring that fades along its length, as ProgressMarker's loading ring.
 */
public class RingProgress extends View {

    public float ringWidth = 1.5f;
    public boolean isClockwise = true;
    public int speed = 4;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mAngle;
    private boolean mRunning;

    public RingProgress(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void start() {
        mRunning = true;
        invalidate();
    }

    public void stop() {
        mRunning = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // ringWidth is in tenths of the size: 1.5 on a 100 px view gives a 15 px stroke.
        float stroke = size * ringWidth / 10;
        // The inset is the whole stroke, though only half of it lies outside the path, so the ring
        // keeps a margin of half a stroke (7.5 px in that example).
        mBounds.set(stroke, stroke, size - stroke, size - stroke);
        mPaint.setStrokeWidth(stroke);
        int[] colors = isClockwise ? new int[]{Color.TRANSPARENT, Color.WHITE} : new int[]{Color.WHITE, Color.TRANSPARENT};
        mPaint.setShader(new SweepGradient(size / 2, size / 2, colors, null));
        canvas.save();
        canvas.rotate(mAngle, size / 2, size / 2);
        canvas.drawArc(mBounds, 0, 360, false, mPaint);
        canvas.restore();
        if (mRunning) {
            // Java's float modulo keeps the sign, so counter-clockwise the angle runs negative
            // within (-360, 360], which rotate accepts; at speed 4 a turn takes 90 frames.
            mAngle = (mAngle + (isClockwise ? speed : -speed)) % 360;
            postInvalidateOnAnimation();
        }
    }
}
