/*
 * Shows a native toast with the text an H5 page sends, then replies to the page right after
 * showing it; the lifecycle overrides only log.
 */
package com.torvetor.business.h5.plugin;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.h5core.bridge.base.H5BasePlugin;
import com.quarevel.mobile.h5core.bridge.base.H5Plugin;
import com.quarevel.mobile.h5core.bridge.base.H5PluginConfig;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5CallBackHandler;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5Event;
import com.quarevel.mobile.h5core.view.base.IH5Fragment;

public class H5ToastPlugin extends H5BasePlugin {
    private static final String TAG = "H5ToastPlugin";

    /**
     * Each lifecycle hook calls the base method and logs at error level; none does any other work.
     */
    @Override
    public void onPrepare() {
        super.onPrepare();
        Timber.e(TAG, "onPrepare");
    }

    @Override
    public void onRelease() {
        super.onRelease();
        Timber.e(TAG, "onRelease");
    }

    @Override
    public void onGetResult(int requestCode, int resultCode, Intent data) {
        super.onGetResult(requestCode, resultCode, data);
        Timber.e(TAG, "onActivityResult");
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onPermissionsResult(requestCode, permissions, grantResults);
        Timber.e(TAG, "onPermissionsResult");
    }

    /**
     * Despite its name, this returns the registration config rather than a plugin, and registers
     * only the toast event.
     */
    public static H5PluginConfig newInstance() {
        H5PluginConfig config = new H5PluginConfig();
        config.className = H5ToastPlugin.class.getName();
        config.eventList.add(H5Plugin.CommonEvents.H5_TOAST);
        return config;
    }

    @Override
    public boolean handleEvent(H5Event h5Event, H5CallBackHandler h5CallBackHandler) {
        String action = h5Event.getAction();
        switch (action) {
            case H5Plugin.CommonEvents.H5_TOAST:
                toast(h5Event.getH5Fragment(), h5Event.getParam());
                // The reply is the fixed string 1111, sent after the toast whatever the message or
                // duration.
                h5CallBackHandler.onCallBack("1111");
                break;
        }
        return false;
    }

    public void toast(IH5Fragment h5Fragment, JSONObject data) {
        String message = data.getString("message");
        // Only a duration of long, in any letter case, gives LENGTH_LONG; a missing or different
        // value gives LENGTH_SHORT. The context comes from the fragment's web view.
        if ("long".equalsIgnoreCase(data.getString("duration"))) {
            Toast.makeText(h5Fragment.getH5WebView().getContext(), message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(h5Fragment.getH5WebView().getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
