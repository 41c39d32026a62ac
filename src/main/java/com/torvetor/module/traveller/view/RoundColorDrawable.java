/*
 * Drawable that fills its bounds with one anti-aliased color as a rounded rectangle with equal
 * corner radii, 30 px unless given. Alpha and color filter are applied directly to the paint. Each
 * setBounds call copies the bounds into a RectF so that draw uses them without allocating. The
 * drawable always reports itself as translucent, whatever the color.
 */
package com.torvetor.module.traveller.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class RoundColorDrawable extends Drawable {

    private static final float DEFAULT_RADIUS = 30;
    private float mRadius;
    private Paint mPaint;
    private RectF rectF = new RectF();
    private Rect mBounds = new Rect();

    public RoundColorDrawable(@ColorInt int color) {
        init(color, DEFAULT_RADIUS);
    }

    public RoundColorDrawable(@ColorInt int color, float radius) {
        init(color, radius);
    }

    /**
     * A single Paint is created here and later changed in place by setAlpha and setColorFilter, so
     * those changes affect all later draws.
     */
    private void init(@ColorInt int color, float radius) {
        mRadius = radius;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
    }

    public float getRadius() {
        return mRadius;
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 0xFF) int alpha) {
        mPaint.setAlpha(alpha);
    }


    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        // Routes the Rect overload through the four-int version, so the copies are updated in one
        // place.
        setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // super keeps Drawable's own bounds current; the lines below mirror them into float form
        // for drawRoundRect.
        super.setBounds(left, top, right, bottom);
        mBounds.left = left;
        mBounds.top = top;
        mBounds.right = right;
        mBounds.bottom = bottom;
        rectF.left = left;
        rectF.top = top;
        rectF.right = right;
        rectF.bottom = bottom;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Uses the same radius on both axes; a radius larger than half the width or height makes
        // the shape rounder but is not rejected.
        canvas.drawRoundRect(rectF, mRadius, mRadius, mPaint);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT is reported even for opaque colors, so the system never treats the area
        // behind the drawable as fully covered.
        return PixelFormat.TRANSLUCENT;
    }
}
