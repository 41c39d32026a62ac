/*
 * Installs H5 apps by handing an AppInfo record to a new H5AppInstall on each call. The path-based
 * install variants do nothing. The isInstalled, isAvailable and isAutoInstall checks always return
 * false, so callers that rely on them never see an app as installed or available.
 */
package com.quarevel.mobile.h5core.api.impl;

import com.quarevel.mobile.h5core.api.H5InstallProvider;
import com.quarevel.mobile.h5core.core.bean.AppInfo;
import com.quarevel.mobile.h5core.core.install.H5AppInstall;
import com.quarevel.mobile.h5core.core.install.H5AppInstallCallback;

public class H5InstallProviderImpl implements H5InstallProvider {

    public static final String TAG = "H5InstallProviderImpl";

    @Override
    public void installApp(AppInfo appInfo) {
        H5AppInstall h5AppInstall = new H5AppInstall();
        h5AppInstall.installApp(appInfo);
    }

    @Override
    public void installApp(String appId, String path, boolean needCallback) {

    }

    @Override
    public boolean isInstalled(String appId, String param) {
        return false;
    }

    @Override
    public boolean isAvailable(String appId, String param) {
        return false;
    }

    @Override
    public boolean isAutoInstall(String appId, String param) {
        return false;
    }

    @Override
    public void installApp(String appId, String path, H5AppInstallCallback callback) {
    }
}
