package com.torvetor.business.base;

import android.app.Application;

import com.quarevel.mobile.common.utils.AppUtil;
import com.quarevel.mobile.h5core.api.H5Service;
import com.quarevel.mobile.h5core.api.impl.H5ServiceImpl;
import com.torvetor.business.h5.plugin.H5CommonPlugin;
import com.torvetor.business.h5.plugin.H5FirebasePlugin;
import com.torvetor.business.h5.plugin.H5PhotoPlugin;
import com.torvetor.business.h5.plugin.H5SharePlugin;
import com.torvetor.business.h5.plugin.H5ToastPlugin;

/**
 * The application as the business module knows it: it hands its context to the common library
 * and registers the business module's web page plug-ins.
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        AppUtil.init(this);
        H5Service h5Service = new H5ServiceImpl();
        h5Service.addH5Plugin(H5CommonPlugin.getConfig());
        h5Service.addH5Plugin(H5FirebasePlugin.newInstance());
        h5Service.addH5Plugin(H5SharePlugin.getConfig());
        h5Service.addH5Plugin(H5ToastPlugin.newInstance());
        h5Service.addH5Plugin(H5PhotoPlugin.getConfig());
    }
}
