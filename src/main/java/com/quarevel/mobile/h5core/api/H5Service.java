package com.quarevel.mobile.h5core.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.quarevel.mobile.h5core.bridge.base.H5Plugin;
import com.quarevel.mobile.h5core.bridge.base.H5PluginConfig;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5CallBackHandler;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5PluginManager;
import com.quarevel.mobile.h5core.view.base.H5Fragment;

/**
 * The H5 core as the app uses it: pages, plug-ins, messages to the page and providers.
 */
public interface H5Service {

    /**
     * Opens a page as a screen; the bundle holds url, showTitleBar and backgroundColor.
     */
    void startPage(Context context, Bundle bundle);

    H5PluginManager getPluginManager();

    void addH5Plugin(H5PluginConfig config);

    void addH5Plugin(H5PluginConfig config, H5Plugin plugin);

    H5Fragment createPage(Activity context, Bundle args);

    void sendToWeb(String func, String obj, H5CallBackHandler handler);

    void sendToWeb(String func, JSONObject jsonObject, H5CallBackHandler handler);

    H5ProviderManager getProviderManager();
}
