/*
 * Serves as the entry point of the H5 core and forwards each request to a shared singleton. Page
 * launches go to H5Activity, plugin registration goes to H5PluginManager, native-to-web calls go
 * to H5Bridge, and provider lookup goes to H5ProviderManager. It holds no state of its own, so all
 * instances behave alike.
 */
package com.quarevel.mobile.h5core.api.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quarevel.mobile.h5core.api.H5ProviderManager;
import com.quarevel.mobile.h5core.api.H5Service;
import com.quarevel.mobile.h5core.bridge.base.H5Plugin;
import com.quarevel.mobile.h5core.bridge.base.H5PluginConfig;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5Bridge;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5CallBackHandler;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5PluginManager;
import com.quarevel.mobile.h5core.view.base.H5Activity;
import com.quarevel.mobile.h5core.view.base.H5Fragment;

public class H5ServiceImpl implements H5Service{


    @Override
    public void startPage(Context context,Bundle bundle) {
        H5Activity.start(context,bundle);
    }

    @Override
    public H5PluginManager getPluginManager() {
        return H5PluginManager.getInstance();
    }

    @Override
    public void addH5Plugin(H5PluginConfig config) {
        H5PluginManager.getInstance().addPlugin(config);
    }

    @Override
    public void addH5Plugin(H5PluginConfig config, H5Plugin plugin) {
        H5PluginManager.getInstance().addPlugin(config, plugin);
    }

    @Override
    public H5Fragment createPage(Activity context, Bundle args) {
        // Writes into the caller's Bundle, so the passed args themselves gain showTitleBar=false,
        // and a null args throws before any fragment is made.
        args.putBoolean("showTitleBar",false);
        return H5Fragment.newInstance(args);
    }

    @Override
    public void sendToWeb(String func, String obj, H5CallBackHandler handler) {
        H5Bridge.getInstance().callHandler(func, obj, handler);
    }

    @Override
    public void sendToWeb(String func, JSONObject jsonObject, H5CallBackHandler handler) {
        // Turns the object into a JSON string, so both sendToWeb overloads reach the bridge
        // through the same string-based callHandler.
        String json = JSON.toJSONString(jsonObject);
        H5Bridge.getInstance().callHandler(func, json, handler);
    }

    @Override
    public H5ProviderManager getProviderManager() {
        return H5ProviderManager.getInstance();
    }





}
