/*
 * Static helpers around Glide and Android Base64. The loadImage overloads prefix protocol-relative
 * URLs and then load into an ImageView, or into a bitmap target that only reports through a
 * listener. The Base64 helpers convert between strings, files and Bitmaps; base64ToBitmap and
 * bitmapToBase64 return null instead of throwing.
 */
package com.quarevel.mobile.common.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class ImageService {
    public static void loadImage(Context context, String uri, RequestListener<Bitmap> listener) {
        String url = uri;
        // A URL that starts with two slashes carries no scheme, so https: is prefixed; an empty or
        // null URL is left as it is.
        if (!TextUtils.isEmpty(url) && url.startsWith("//")) {
            url = "https:" + url;
        }
        RequestBuilder<Bitmap> builder = Glide.with(context)
                .asBitmap()
                .load(url)
                .listener(listener);
        // The target ignores the bitmap, so the loaded image reaches the caller only through the
        // listener's callbacks.
        builder.fitCenter()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                    }
                });
    }

    public static void loadImage(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        WeakReference<ImageView> weakReference = new WeakReference<>(imageView);
        if (weakReference.get() == null){
            return;
        }
        String tempUrl = url;
        if (!TextUtils.isEmpty(tempUrl) && tempUrl.startsWith("//")) {
            tempUrl = "https:" + tempUrl;
        }
        // dontAnimate shows the image without Glide's transition animation.
        RequestBuilder<Drawable> builder = Glide.with(weakReference.get().getContext())
                .load(tempUrl)
                .dontAnimate();
        builder.into(imageView);
    }

    public static void loadGifImage(int imageResource, ImageView imageView){
        if (imageView == null) {
            return;
        }
        WeakReference<ImageView> weakReference = new WeakReference<>(imageView);
        if (weakReference.get() == null){
            return;
        }
        // Loads a resource id; DiskCacheStrategy.RESOURCE keeps only the decoded result on disk,
        // not the source data.
        RequestBuilder<Drawable> builder = Glide.with(weakReference.get().getContext())
                .load(imageResource)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        builder.into(imageView);
    }

    /**
     * 加载图片
     *
     * @param url       路径或地址
     * @param imageView 图片控件
     */
    public static void loadImage(String url, ImageView imageView, RequestOptions options) {
        if (imageView == null) {
            return;
        }
        WeakReference<ImageView> weakReference = new WeakReference<>(imageView);
        if (weakReference.get() == null) {
            return;
        }
        String tempUrl = url;
        if (!TextUtils.isEmpty(tempUrl) && tempUrl.startsWith("//")) {
            tempUrl = "https:" + tempUrl;
        }
        RequestBuilder<Drawable> builder = Glide.with(weakReference.get().getContext())
                .load(tempUrl)
                .dontAnimate();
        // The caller's options are applied after dontAnimate, so any setting they repeat takes
        // their value.
        builder.apply(options)
                .into(imageView);
    }

    /**
     * base64转为bitmap
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        Bitmap bitmap = null;
        try {
            // Invalid Base64, a null string and bytes that are not an image all give a null
            // result: exceptions are caught, and decodeByteArray itself returns null for data it
            // cannot decode.
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String imageToBase64(String path) throws Exception {
        byte[] data = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            data = new byte[fileInputStream.available()];
            fileInputStream.read(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            fileInputStream.close();
        }
        // NO_WRAP yields a single line with no line breaks, unlike bitmapToBase64, whose DEFAULT
        // flag breaks the output every 76 characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * 将bitmap转为base64
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            // A null bitmap yields a null result.
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 75 is lossy and drops any alpha channel.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                baos.flush();
                baos.close();
                // Reading after close still works, because closing a ByteArrayOutputStream does
                // not affect its buffer.
                byte[] bitMapData = baos.toByteArray();
                result = Base64.encodeToString(bitMapData, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 加载图片
     * @param imageView  imageview
     * @param defaultResource 默认图
     * @param url 路径或地址
     */
    public static void loadImage(ImageView imageView, int defaultResource, String url){
        // An empty URL returns before touching the view, so the view keeps its current image.
        if (imageView == null || TextUtils.isEmpty(url)){
            return ;
        }

        WeakReference<ImageView> weakReference = new WeakReference<>(imageView);
        ImageView iv = weakReference.get();
        if(iv == null){
            return;
        }
        // Clears the current image before the load starts; the placeholder then shows until the
        // URL's image arrives.
        iv.setImageDrawable(null);
        // Unlike the other overloads, this one passes url to Glide without adding the https:
        // prefix to protocol-relative addresses.
        RequestBuilder<Drawable> builder = Glide.with(weakReference.get().getContext())
                .load(url)
                .placeholder(defaultResource)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate();
        builder.into(iv);
    }

    public static void loadImage(ImageView imageView, String url, BitmapTransformation transformations) {

    }

    public static void loadImage(ImageView imageview, String url, String extra, RequestListener listener) {

    }

}
