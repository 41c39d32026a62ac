/*
 * Lets an H5 page get one photo from the gallery or the camera, then crops it, compresses it and
 * returns it to the page as a Base64 string. A bridge event reaches selectImage, which stores the
 * activity and callback that every later step reads and then shows a two-option popup. The gallery
 * pick or camera shot comes back through onGetResult, which starts a crop into the fixed crop
 * file. The crop result then triggers compress, which answers the page. Camera use may first go
 * through a permission request that resumes in onPermissionsResult.
 */
package com.torvetor.business.h5.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.common.utils.image.CompressorUtil;
import com.quarevel.mobile.common.utils.image.PhotoUtils;
import com.quarevel.mobile.common.widget.popupwindow.SelectPopupWindow;
import com.quarevel.mobile.h5core.bridge.base.H5BasePlugin;
import com.quarevel.mobile.h5core.bridge.base.H5Plugin;
import com.quarevel.mobile.h5core.bridge.base.H5PluginConfig;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5CallBackHandler;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5Event;
import com.quarevel.mobile.h5core.core.util.common.H5ImageUtil;

import java.io.File;

/**
 * 选择图片：从图库或拍照选择图片插件，裁剪压缩后以Base64格式回传h5
 */
public class H5PhotoPlugin extends H5BasePlugin {
    private static final String TAG = "H5PhotoPlugin";
    /**
     * 定义全局变量接收返回处理
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    /**
     * Fixed crop target; compress deletes it once compression finishes without an exception.
     */
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    /**
     * 声明uri全局变量接收返回处理
     */
    private Uri imageUri;
    /**
     * imageUri is set in openCamera and read when the camera result arrives; cropImageUri is
     * reassigned to the crop file just before each crop.
     */
    private Uri cropImageUri;

    /**
     * 限制裁剪图片宽高
     */
    private int output_X = 480;
    /**
     * Both values are passed as the crop output size, so each crop request asks for a 480 by 480
     * result.
     */
    private int output_Y = 480;

    public static H5PluginConfig getConfig() {
        H5PluginConfig config = new H5PluginConfig();
        config.className = H5PhotoPlugin.class.getName();
        config.eventList.add(H5Plugin.CommonEvents.H5_SELECT_IMAGE);
        config.eventList.add("getNativePhoto");
        return config;
    }

    /**
     * Both are set by selectImage and read by the result, permission, camera and compress steps,
     * so selectImage must run before any of them.
     */
    private H5CallBackHandler mCallback;
    private Activity mActivity;

    /**
     * Starts the picker for either registered action and returns false whether or not the action
     * was handled; the page gets its answer later through the stored callback.
     */
    @Override
    public boolean handleEvent(H5Event event, H5CallBackHandler callback) {
        switch (event.getAction()) {
            case H5Plugin.CommonEvents.H5_SELECT_IMAGE:
            case "getNativePhoto":
                selectImage(event.getActivity(), callback);
                break;
        }
        return false;
    }


    /**
     * 请求码
     */
    private static final int REQUEST_ALBUM_CODE = 100;
    /**
     * The album, camera, permission and crop replies are told apart by these codes, so the codes
     * must stay distinct.
     */
    private static final int REQUEST_CAMERA_CODE = 101;
    private static final int REQUEST_CAMERA_PERMISSION_CODE = 111;
    private static final int REQUEST_CROP_CODE = 103;

    /**
     * Advances the pick, crop, compress chain by one step per activity result. Any result other
     * than RESULT_OK, such as a cancelled gallery or camera, ends the chain without a reply to the
     * page.
     */
    @Override
    public void onGetResult(int requestCode, int resultCode, Intent data) {
        super.onGetResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ALBUM_CODE: //选择图库照片处理,data传递的是选择照片的url路径
                    // Without mounted external storage the album result is dropped, and the page
                    // gets no reply.
                    if (hasSdcard()) {
                        cropImageUri = Uri.fromFile(fileCropUri);
                        // The string from PhotoUtils.getPath is used as a file path; parsing it
                        // lets the File below be rebuilt from newUri.getPath().
                        Uri newUri = Uri.parse(PhotoUtils.getPath(mActivity, data.getData()));
                        // From Android N on, passing a file URI to another app throws, so the path
                        // is rewrapped as a content URI through the app FileProvider, whose
                        // authority is the package name plus .fileprovider.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            newUri = FileProvider.getUriForFile(mActivity,
                                    mActivity.getPackageName() + ".fileprovider",
                                    new File(newUri.getPath()));
                        }
                        // Its RESULT_OK comes back here as REQUEST_CROP_CODE. For example, a
                        // gallery pick runs 100, then 103, then compress.
                        PhotoUtils.cropImageUri(mActivity, newUri, cropImageUri, output_X, output_Y, REQUEST_CROP_CODE);
                    }
                    break;
                case REQUEST_CAMERA_CODE: //拍照取景照片处理,data为空
                    cropImageUri = Uri.fromFile(fileCropUri);
                    // The camera wrote through imageUri, so that same URI is the crop source.
                    PhotoUtils.cropImageUri(mActivity, imageUri, cropImageUri, output_X, output_Y, REQUEST_CROP_CODE);
                    break;
                case REQUEST_CROP_CODE: //裁剪成功后，进行图片压缩和返回处理
                    compress();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 裁剪完后进行图片压缩，同时转为Base64格式的值回传h5
     */
    private void compress() {
        try {
            CompressorUtil cu = new CompressorUtil(mActivity);
            // Compresses the crop file with a limit of 1024 and decodes the file it returns. If
            // decoding yields null, no reply is sent, but the crop file is still deleted.
            File file = cu.compressToFileWithKB(fileCropUri, 1024);
            //裁剪压缩后的文件
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                String bitmapString = H5ImageUtil.bitmapToString(bitmap);
                Timber.d("bitmap", bitmapString);
                JSONObject responseData = new JSONObject();
                JSONObject data = new JSONObject();
                // The reply has the shape {code: 0, data: {image: jpgBase64 prefix followed by the
                // Base64 text}}.
                data.put("image", H5ImageUtil.jpgBase64 + bitmapString);
                responseData.put("code", 0);
                responseData.put("data", data);
                if (mCallback != null) {
                    mCallback.onCallBack(responseData);
                }
            }
            fileCropUri.delete();
        } catch (Exception e) {
            // Any failure in compressing, decoding or encoding answers with code 1 and an empty
            // data object, and leaves the crop file in place.
            e.printStackTrace();
            Timber.printStackTrace(TAG, e);
            if (mCallback != null) {
                JSONObject responseData = new JSONObject();
                responseData.put("code", 1);
                responseData.put("data", new JSONObject());
                mCallback.onCallBack(responseData);
            }
        }
    }

    /**
     * 前置权限申请检查处理
     * 自定义权限code = 111
     */
    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // The camera opens only when the user granted it.
            case REQUEST_CAMERA_PERMISSION_CODE:
                // Android delivers an empty grantResults array when the request is interrupted;
                // that case counts as a denial, and a denial sends no reply to the page.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 图片点击选择主入口
     */
    private void selectImage(final Activity activity, H5CallBackHandler callback) {
        this.mCallback = callback;
        this.mActivity = activity;
        final SelectPopupWindow selectPopupWindow = new SelectPopupWindow(activity);
        selectPopupWindow.setOnSelectListener(new SelectPopupWindow.OnSelectListener() {
            @Override
            public void onListener(View v, int which) {
                // A which of 0 opens the gallery and 1 the camera; any other value only closes the
                // popup.
                selectPopupWindow.dismiss();
                switch (which) {
                    case 0:
                        PhotoUtils.openPic(mActivity, REQUEST_ALBUM_CODE);
                        break;
                    case 1:
                        // The camera needs the runtime CAMERA permission. When it is missing, it
                        // is requested with code 111.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            openCamera();
                        } else {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION_CODE);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {
                onErrorCallback();
            }
        });

        selectPopupWindow.showPopupWindow();
    }

    /**
     * 检查是否存在SDCard
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Returns true only for MEDIA_MOUNTED; a read-only mount reports a different state and
        // counts as no card.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Points the camera at fileUri, as a content URI from Android N on for the same reason as the
     * gallery path. Without mounted storage it does nothing, and the page gets no reply.
     */
    public void openCamera() {
        if (hasSdcard()) {
            imageUri = Uri.fromFile(fileUri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(mActivity,
                        mActivity.getPackageName() + ".fileprovider",
                        fileUri);
            }
            //跳转系统自带相机，进行拍照
            PhotoUtils.takePicture(mActivity, imageUri, REQUEST_CAMERA_CODE);
        }
    }

    private void onErrorCallback() {
    }
}
