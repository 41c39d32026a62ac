/*
 * Supplies config maps from bundled assets and starts a Firebase Remote Config fetch; the helper
 * in this package merges the two. The fetch runs asynchronously, so its values become readable
 * only after the completion listener activates them.
 */
package com.quarevel.mobile.common.config;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.common.utils.AppUtil;
import com.quarevel.mobile.common.utils.ResourceUtil;

import java.util.Map;

class AppConfigData {

    private static final String TAG = "AppConfigData";

    /**
     * 缓存过期时间
     */
    private static final long CACHE_EXPIRATION = 0L;

    public Map<String, String> getConfigFromAssets() {
        return ResourceUtil.getConfigFromAssets(AppUtil.getContext());
    }

    public Map<String, String> getConfigFromDB() {
        return null;
    }

    public Map<String, String> getConfigFromNet() {
        return null;
    }

    public void initFireBaseConfig() {
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Developer mode relaxes Firebase's fetch throttling, so repeated zero-expiration fetches
        // are not rejected.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(
                true).build();//开发者模式
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        //保存时间，不做缓存
        mFirebaseRemoteConfig.fetch(CACHE_EXPIRATION).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Log.i(TAG, "---------------mFirebaseRemoteConfig-------------------------");
                if (task.isSuccessful()) {
                    // Fetched values stay pending until activated; a failed fetch leaves the
                    // currently active values and defaults in place.
                    mFirebaseRemoteConfig.activateFetched();
                } else {
                    Timber.e(TAG, "config_get_error");
                }
                Timber.d(TAG, mFirebaseRemoteConfig.getString("test"));
            }
        });
    }
}
