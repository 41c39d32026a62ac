/*
 * Decodes an image file, re-encodes it as JPEG at falling quality until it fits a size limit, and
 * writes the result into the app's cache folder.
 */
package com.quarevel.mobile.common.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Re-encodes an image as JPEG, lowering the quality until it fits a size.
 */
public class CompressorUtil {

    private final File mCacheDir;

    public CompressorUtil(Context context) {
        mCacheDir = context.getCacheDir();
    }

    /**
     * Quality steps down by 10 from 100 and stops at 10 even if still too large: with maxKb 200,
     * an image of 300 KB at 100 and 180 KB at 90 is written at 90.
     */
    public File compressToFileWithKB(File source, int maxKb) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Named after the source, so a later file with the same name overwrites this result.
        File result = new File(mCacheDir, "compressed_" + source.getName());
        try (FileOutputStream file = new FileOutputStream(result)) {
            out.writeTo(file);
        }
        return result;
    }
}
