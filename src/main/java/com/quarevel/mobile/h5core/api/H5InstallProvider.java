/*
 * Declares how offline H5 apps are installed, from an AppInfo or from an app id and path with or
 * without a callback, and queries of an app's state by id and a parameter.
 */
package com.quarevel.mobile.h5core.api;

import com.quarevel.mobile.h5core.core.bean.AppInfo;
import com.quarevel.mobile.h5core.core.install.H5AppInstallCallback;

/**
 * Installs offline H5 apps.
 */
public interface H5InstallProvider {

    void installApp(AppInfo appInfo);

    void installApp(String appId, String path, boolean needCallback);

    boolean isInstalled(String appId, String param);

    boolean isAvailable(String appId, String param);

    boolean isAutoInstall(String appId, String param);

    void installApp(String appId, String path, H5AppInstallCallback callback);
}
