/*
 * Turns a bitmap into Base64 JPEG text without line breaks; prepend jpgBase64 to make a data URI.
 */
package com.quarevel.mobile.h5core.core.util.common;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class H5ImageUtil {

    /**
     * The data-URI prefix of a Base64 JPEG.
     */
    public static String jpgBase64 = "data:image/jpeg;base64,";

    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 of 100, written into memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
