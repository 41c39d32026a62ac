package com.quarevel.mobile.common.utils;

import android.content.Context;

import com.quarevel.mobile.common.config.GlideConfigModule;

import java.io.File;

public class FileUtil {

    /**
     * A folder of the app's cache, made on demand.
     */
    public static File getCacheDir(Context context, String cacheDir) {
        return GlideConfigModule.getCacheDir(context, cacheDir);
    }
}
