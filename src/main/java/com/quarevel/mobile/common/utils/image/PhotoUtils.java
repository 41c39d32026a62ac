/*
 * Starts the gallery pick, camera capture and crop activities for a result, and turns a returned
 * image Uri into a file path. Each starter only builds and sends an intent; the outcome comes back
 * to the activity's onActivityResult under the given request code.
 */
package com.quarevel.mobile.common.utils.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Opens the gallery, the camera and the cropper, and resolves a picked image to its file.
 */
public class PhotoUtils {

    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setType clears the data Uri set by the constructor, so the pick intent is matched by its
        // type alone.
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void takePicture(Activity activity, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the photo to this Uri, which the caller makes.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Lets the camera app read and write the output Uri when it is a content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void cropImageUri(Activity activity, Uri input, Uri output, int outputX, int outputY, int requestCode) {
        // When no activity on the device handles this action, startActivityForResult throws
        // ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // A 1:1 aspect makes the crop square, then scaled to outputX by outputY.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data false the crop goes to the output Uri instead of back as a bitmap in
        // the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The file path of a picked image: a file Uri's own path, or the data column of a content Uri.
     */
    public static String getPath(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // The cursor is closed when the block ends; try-with-resources accepts a null cursor.
        try (Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        // With no cursor or no row the Uri's own path is returned, which for a content Uri need
        // not be a file path.
        return uri.getPath();
    }
}
