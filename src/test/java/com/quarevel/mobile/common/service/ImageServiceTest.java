/*
 * Checks that ImageService.loadImage, given a path to a file on the device, puts an image into an
 * ImageView. A 40 by 40 PNG is written to a temporary file and loaded with a matching size
 * override. The test then waits until the view holds a drawable.
 */
package com.quarevel.mobile.common.service;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.torvetor.TestNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ImageServiceTest {

    @Test
    public void aPictureOnThePhoneIsShownFromItsPath() throws Exception {
        File picture = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageService.loadImage(picture.getPath(), view, new RequestOptions().override(40, 40));

        TestNet.await(() -> view.getDrawable() != null);
        assertNotNull(view.getDrawable());
    }
}
