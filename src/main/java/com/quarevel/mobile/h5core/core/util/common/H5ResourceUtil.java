/*
 * Reads streams and raw resources into UTF-8 text; readText leaves closing the stream to its
 * caller.
 */
package com.quarevel.mobile.h5core.core.util.common;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class H5ResourceUtil {

    /**
     * The text of a raw resource, UTF-8; "" when it can't be read.
     */
    public static String readRawFromResource(int rawId, Resources resources) {
        // A missing id throws Resources.NotFoundException, which is caught together with read
        // errors.
        try (InputStream in = resources.openRawResource(rawId)) {
            return readText(in);
        } catch (IOException | Resources.NotFoundException e) {
            H5Log.e("H5ResourceUtil", "raw " + rawId, e);
            return "";
        }
    }

    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            // Writes only the bytes read, so a short last read adds no stale buffer bytes.
            out.write(buffer, 0, read);
        }
        // Decodes once at the end, so a multi-byte character split across two chunks stays whole.
        return out.toString("UTF-8");
    }
}
