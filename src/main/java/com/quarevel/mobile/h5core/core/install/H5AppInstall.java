package com.quarevel.mobile.h5core.core.install;

import com.quarevel.mobile.h5core.api.H5DBProvider;
import com.quarevel.mobile.h5core.api.H5ProviderManager;
import com.quarevel.mobile.h5core.core.bean.AppInfo;

/**
 * Installs an offline H5 app by recording it with the H5DBProvider.
 */
public class H5AppInstall {

    public void installApp(AppInfo appInfo) {
        H5DBProvider db = (H5DBProvider) H5ProviderManager.getInstance().getProvider(H5DBProvider.class.getName());
        db.saveAppInfo(appInfo);
    }
}
