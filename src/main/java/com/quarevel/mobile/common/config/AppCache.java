/*
 * In-memory, process-wide string cache: a lazily created singleton holds one map. The generic
 * setter stores objects as JSON text and the class-typed getter rebuilds them. Nothing is
 * persisted, so values last only as long as the process.
 */
package com.quarevel.mobile.common.config;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quarevel.mobile.common.log.Timber;

import java.util.HashMap;
import java.util.Map;

public class AppCache {
    private static final String TAG = "AppCache";

    private static AppCache instance;

    /**
     * Holds only String values (or null), since both setters store text; getCache(String) relies
     * on this for its cast.
     */
    private Map<String, Object> fixedCacheMap;

    private AppCache() {
        fixedCacheMap = new HashMap<>();
    }

    public static AppCache getInstance() {
        if (instance == null) {
            synchronized (AppCache.class) {
                if (instance == null) {
                    instance = new AppCache();
                }
            }
        }
        return instance;
    }

    /**
     * 保存数据
     *
     * @param key key
     * @param value value
     */
    public void setCache(@NonNull String key, String value) {
        // Empty or null keys are logged and dropped rather than stored.
        if (!TextUtils.isEmpty(key)) {
            fixedCacheMap.put(key, value);
        } else {
            Timber.d(TAG, "setCache : key is null");
        }
    }

    /**
     * 获取值
     *
     * @param key key
     * @return string
     */
    public String getCache(@NonNull String key) {
        if (!TextUtils.isEmpty(key)) {
            return (String) fixedCacheMap.get(key);
        } else {
            return null;
        }
    }

    /**
     * 保存数据
     *
     * @param key key
     * @param value value
     */
    public <T> void setCache(@NonNull String key, T value) {
        if (!TextUtils.isEmpty(key)) {
            // Example: a UserBean is stored as its fastjson text, so getCache(key, UserBean.class)
            // returns a newly parsed copy rather than the same object.
            fixedCacheMap.put(key, JSON.toJSONString(value));
        } else {
            Timber.d(TAG, "setCache : key is null");
        }
    }

    /**
     * @param key key
     * @param clazz clazz
     * @param <T> clazz
     * @return clazz
     */
    public <T> T getCache(@NonNull String key, Class<T> clazz) {
        if (!TextUtils.isEmpty(key)) {
            Object obj = fixedCacheMap.get(key);
            if (obj != null && clazz != null) {
                // Logs the raw stored JSON before parsing it.
                Timber.e(TAG, (String) obj);
                return JSON.parseObject((String) obj, clazz);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
