/*
 * Turns drawables and detached views into ARGB_8888 bitmaps: a vector resource is drawn at its
 * intrinsic size, and a view is measured without limits, laid out at that size and drawn.
 */
package com.torvetor.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

public class BitmapUtil {

    /**
     * Rasterises a vector drawable at its intrinsic size.
     */
    public static Bitmap vectorToBitmap(@NonNull Resources res, @DrawableRes int id) {
        Drawable vectorDrawable = ResourcesCompat.getDrawable(res, id, null);
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable's bounds start empty, so without this it would draw nothing into the bitmap.
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * Draws a view that is in no layout at its wanted size; null when that size is empty.
     */
    public static Bitmap createBitmapFromView(View view) {
        // UNSPECIFIED lets the view report the size its content wants, with no limit from a
        // parent.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // Bitmap.createBitmap throws on a zero width or height, so an empty view gives null
        // instead.
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Drawing needs a layout first; otherwise the view has zero bounds.
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
