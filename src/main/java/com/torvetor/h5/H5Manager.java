/*
 * Registers four web-page plugins with a newly built H5Service, each through the config that its
 * own getConfig() returns.
 */
package com.torvetor.h5;

import com.quarevel.mobile.h5core.api.H5Service;
import com.quarevel.mobile.h5core.api.impl.H5ServiceImpl;
import com.torvetor.h5.plugin.H5AppsflyerPlugin;
import com.torvetor.h5.plugin.H5LBSPlugin;
import com.torvetor.h5.plugin.H5NativePlugin;
import com.torvetor.h5.plugin.H5PersonalCenterPlugin;

public class H5Manager {
    public static void init() {
        // The LBS and tracking plugins are added by config alone, while the native and
        // personal-center plugins are also passed their singletons, the same objects on which
        // their listeners get set.
        H5Service h5Service = new H5ServiceImpl();
        //构建lbs插件配置
        h5Service.addH5Plugin(H5LBSPlugin.getConfig());
        //构建native插件配置
        h5Service.addH5Plugin(H5NativePlugin.getConfig(), H5NativePlugin.getInstance());
        //构建个人中心插件配置
        h5Service.addH5Plugin(H5PersonalCenterPlugin.getConfig(), H5PersonalCenterPlugin.getInstance());
        //构建appsflyer插件配置
        h5Service.addH5Plugin(H5AppsflyerPlugin.getConfig());
    }
}
