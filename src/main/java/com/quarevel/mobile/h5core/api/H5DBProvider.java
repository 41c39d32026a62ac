/*
 * Declares storage of offline H5 app records kept by app id and optionally version, with their
 * update times, a save and load of the whole map, and clearing of preset memory.
 */
package com.quarevel.mobile.h5core.api;

import com.quarevel.mobile.h5core.core.bean.AppInfo;

import java.util.Map;

/**
 * The records of the offline H5 apps, by app id.
 */
public interface H5DBProvider {

    String getLastAllUpdateTime();

    String getUpdateAppTime(String appId, String version);

    void deleteAppInfo(String appId);

    void deleteAppInfo(String appId, String version);

    void deleteAppInstall(String appId);

    Map<String, AppInfo> getAllApp();

    void saveAllApp(Map<String, AppInfo> map);

    AppInfo getAppInfo(String appId, String version);

    AppInfo getAppInfo(String appId);

    void saveAppInfo(AppInfo info);

    void clearPresetMemory();
}
