package com.quarevel.mobile.h5core.core.db;

import com.quarevel.mobile.common.config.AppPreference;

/**
 * Keeps the H5 core's data in the app's preferences; a missing key reads "".
 */
public class H5DataHelper {

    public String getCacheData(String key) {
        return AppPreference.getInstance().getValue(key);
    }

    public void saveCacheData(String key, String value) {
        AppPreference.getInstance().setValue(key, value);
    }
}
