/*
 * Keeps string values by key in a private preferences file reached through the application context
 * held by AppUtil, so AppUtil.init must run before any call. Writes use apply, which saves to disk
 * in the background while a read right after already sees the new value.
 */
package com.quarevel.mobile.common.service.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarevel.mobile.common.service.DBService;
import com.quarevel.mobile.common.utils.AppUtil;

/**
 * The app's lasting key-value store, kept in its own preferences file; a missing key reads null.
 */
public class DBServiceImpl implements DBService {

    private static final String NAME = "db_cache";

    private SharedPreferences store() {
        return AppUtil.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void setCache(String key, String value) {
        store().edit().putString(key, value).apply();
    }

    @Override
    public void deleteCache(String key) {
        store().edit().remove(key).apply();
    }

    @Override
    public String getCache(String key) {
        return store().getString(key, null);
    }
}
