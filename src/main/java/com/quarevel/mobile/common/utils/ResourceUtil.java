/*
 * Loads key-value settings from a properties file in the app's assets into a new map.
 */
package com.quarevel.mobile.common.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ResourceUtil {

    /**
     * The app's default configuration, assets/config.properties; empty when it can't be read.
     */
    public static Map<String, String> getConfigFromAssets(Context context) {
        Map<String, String> config = new HashMap<>();
        // The stream is closed when the block ends, whether loading worked or not.
        try (InputStream in = context.getAssets().open("config.properties")) {
            Properties properties = new Properties();
            properties.load(in);
            // Copies only string keys and values into a map the caller owns.
            for (String key : properties.stringPropertyNames()) {
                config.put(key, properties.getProperty(key));
            }
        } catch (Exception e) {
            // A missing asset or a bad file is only printed, so the caller can't tell it from an
            // empty file.
            e.printStackTrace();
        }
        return config;
    }
}
