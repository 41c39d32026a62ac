/*
 * Stores the whole app registry as one JSON string under the cache key "key_info", read and
 * written through H5DataHelper. Every single-app operation loads the full map with getAllApp,
 * changes it in memory, then writes the entire map back with saveAllApp. Update times,
 * version-specific lookups, install deletion and preset clearing return null or do nothing.
 */
package com.quarevel.mobile.h5core.api.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.quarevel.mobile.h5core.api.H5DBProvider;
import com.quarevel.mobile.h5core.core.bean.AppInfo;
import com.quarevel.mobile.h5core.core.db.H5DataHelper;

import java.util.HashMap;
import java.util.Map;

public class H5DBProviderImpl implements H5DBProvider {
    public H5DBProviderImpl() {
    }

    public String getLastAllUpdateTime() {
        return null;
    }

    public String getUpdateAppTime(String appId, String version) {
        return null;
    }

    public void deleteAppInfo(String appId) {
        Map<String, AppInfo> tempAllApp = this.getAllApp();
        // Nothing is written when the registry is absent, the id is empty or the id is not stored,
        // so deleting an unknown app leaves the cache untouched.
        if (tempAllApp != null && !TextUtils.isEmpty(appId) && tempAllApp.containsKey(appId)) {
            tempAllApp.remove(appId);
            this.saveAllApp(tempAllApp);
        }

    }

    public void deleteAppInfo(String appId, String version) {
    }

    public void deleteAppInstall(String appId) {
    }

    public Map<String, AppInfo> getAllApp() {
        H5DataHelper dataHelper = new H5DataHelper();
        String cacheData = dataHelper.getCacheData("key_info");
        // The map is rebuilt from the stored text on every call, so changes to the returned map
        // last only once they are passed to saveAllApp.
        Map<String, AppInfo> map = JSON.parseObject(cacheData, new TypeReference<Map<String, AppInfo>>() {});
        return map == null ? new HashMap<String, AppInfo>() : map;
    }

    public void saveAllApp(Map<String, AppInfo> map) {
        H5DataHelper dataHelper = new H5DataHelper();
        dataHelper.saveCacheData("key_info", JSON.toJSONString(map));
    }

    public AppInfo getAppInfo(String appId, String version) {
        return null;
    }

    public AppInfo getAppInfo(String appId) {
        Map<String, AppInfo> allApp = this.getAllApp();
        if (allApp != null && !TextUtils.isEmpty(appId)) {
            return allApp.get(appId);
        } else {
            return null;
        }
    }

    public void saveAppInfo(AppInfo info) {
        Map<String, AppInfo> allApp = this.getAllApp();
        if (allApp != null && info != null) {
            // Keyed by info.app_id, so saving an app that is already present replaces its entry.
            allApp.put(info.app_id, info);
            this.saveAllApp(allApp);
        }

    }

    public void clearPresetMemory() {
    }
}
