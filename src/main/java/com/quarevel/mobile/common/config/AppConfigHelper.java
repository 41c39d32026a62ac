/*
 * Resolves config values from two layers: Firebase Remote Config first, then values read from
 * bundled assets. The singleton loads the assets once and starts a remote fetch. It then registers
 * each asset entry that has no remote value as a Firebase default, so Firebase itself answers
 * lookups for those keys.
 */
package com.quarevel.mobile.common.config;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.common.service.ConfigService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppConfigHelper {

    private static final String TAG = "AppConfigHelper";

    private static AppConfigHelper instance;

    private AppConfigData mAppConfigData;
    private ConcurrentHashMap<String, String> configHashMap = null;
    ConfigService.ConfigChangeListener configChangeListener;

    private AppConfigHelper() {
        mAppConfigData = new AppConfigData();
        init();
        Log.i(TAG, "AppConfigHelper: ");
    }

    public static AppConfigHelper getInstance() {
        if (instance == null) {
            // Construction runs init(), so the first call does the asset read and the Firebase
            // setup on the calling thread.
            instance = new AppConfigHelper();
        }
        return instance;
    }

    @WorkerThread
    private void init() {
        configHashMap = new ConcurrentHashMap<>(10);
        Map<String, String> assetsMap = mAppConfigData.getConfigFromAssets();
        // ConcurrentHashMap rejects nulls, so a null assets map or an entry with a null value
        // throws here.
        configHashMap.putAll(assetsMap);
        //先从文件中加载配置信息
        mAppConfigData.initFireBaseConfig();
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // 添加到远程配置中
        if (configHashMap != null && !configHashMap.isEmpty()) {
            Map<String, String> item = new HashMap<>(configHashMap.size());
            for (String key : configHashMap.keySet()) {
                Timber.d(TAG, "key=" + key + " :value=" + configHashMap.get(key));
                // Keys that already have a non-empty remote value are left out, so defaults only
                // fill gaps; the fetch started above may not have completed at this point.
                if (TextUtils.isEmpty(mFirebaseRemoteConfig.getString(key))) {
                    item.put(key, configHashMap.get(key));
                }
            }
            // setDefaults replaces the defaults set before, so all of them are set at once.
            mFirebaseRemoteConfig.setDefaults(item);
        }
    }

    public void getConfig(String key, ConfigService.ConfigLoadCallBack callBack) {
    }

    public String getConfig(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            //先从远程配置中取值
            String result = FirebaseRemoteConfig.getInstance().getString(key);

            // Example: asset key serverUrl with no remote value was set as a default, so getString
            // already returns the asset value; the map lookup below covers keys for which Firebase
            // returns empty.
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            if (configHashMap.containsKey(key)) {
                return configHashMap.get(key);
            } else {
                return null;
            }
        }
    }

    public void addConfigChangeListener(ConfigService.ConfigChangeListener configChangeListener) {

        this.configChangeListener = configChangeListener;
    }
}
