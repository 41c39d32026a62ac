/*
 * Lazily created singleton over one private SharedPreferences file named after the app package,
 * storing string values.
 */
package com.quarevel.mobile.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quarevel.mobile.common.utils.AppUtil;

public class AppPreference {

    private static AppPreference instance;

    private SharedPreferences sharedPreferences;

    private AppPreference(Context context) {
        sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static AppPreference getInstance() {
        if (instance == null) {
            synchronized (AppPreference.class) {
                if (instance == null) {
                    instance = new AppPreference(AppUtil.getContext());
                }
            }
        }
        return instance;
    }

    public void setValue(String key, String value) {
        if (key == null) {
            return;
        }
        if (value != null) {
            // apply() writes asynchronously; a null value removes the key instead of storing null.
            sharedPreferences.edit().putString(key, value).apply();
        } else {
            sharedPreferences.edit().remove(key).apply();
        }
    }

    public String getValue(String key) {
        if (key == null) {
            // A null key yields "" here but returns the given default in the two-argument form.
            return "";
        }
        return getValue(key, "");
    }

    public String getValue(String key, String defValue) {
        if (key == null) {
            return defValue;
        }
        // For a non-null key, a null or empty default becomes "", so getValue("k", null) for a
        // missing key returns "" rather than null.
        if (!TextUtils.isEmpty(defValue)) {
            return sharedPreferences.getString(key, defValue);
        }
        return sharedPreferences.getString(key, "");
    }
}
