/*
 * Configures Glide's caches: a memory cache sized from the app's memory class, and a 20 MB disk
 * cache in an "image" folder under the app's cache directory. The static helpers prefer external
 * cache storage and fall back to internal cache storage. They create the subfolder on demand.
 */
package com.quarevel.mobile.common.config;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.quarevel.mobile.common.log.Timber;

import java.io.File;

@GlideModule
public class GlideConfigModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // 内存缓存取应用可用内存的1/4
        int memoryCacheSize = 1024 * 1024 * activityManager.getMemoryClass() / 4;
        Timber.d("GlideConfigModule",memoryCacheSize+"");
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        Timber.d("GlideConfigModule",getCacheDir(context,"image").getAbsolutePath());
        // 设置自定义磁盘缓存路径
        builder.setDiskCache(new DiskLruCacheFactory(getCacheDir(context,"image").getAbsolutePath(),20 * 1024 * 1024));
    }
    public static File getCacheDir(Context context, String cacheDir) {
        File file = getCacheBaseDir(context);
        File dir = file;
        if (file != null)
            if (cacheDir == null || cacheDir.trim().length() == 0) {
                dir = file;
            } else {
                dir = new File(file, cacheDir);
            }
        File result = null;
        if (dir != null) {
            if (dir.exists())
                return dir;
            // If the folder cannot be created, the base cache directory is returned instead.
            if (dir.mkdirs())
                result = dir;
            return result != null ? result : file;
        }
        return file;
    }
    public static File getCacheBaseDir(Context context) {
        File file;
        // From API 8 (Froyo) on, the app-specific external cache is used; if it is unavailable,
        // the internal cache directory is returned instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            file = context.getExternalCacheDir();
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStorageDirectory();
        } else {
            file = null;
        }
        return file == null ? context.getCacheDir() : file;
    }
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    }
}
