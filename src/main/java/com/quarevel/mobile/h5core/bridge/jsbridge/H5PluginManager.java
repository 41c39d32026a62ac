package com.quarevel.mobile.h5core.bridge.jsbridge;

import com.alibaba.fastjson.JSONObject;
import com.quarevel.mobile.h5core.bridge.base.H5Plugin;
import com.quarevel.mobile.h5core.bridge.base.H5PluginConfig;
import com.quarevel.mobile.h5core.core.util.common.H5Log;
import com.quarevel.mobile.h5core.view.base.IH5Fragment;
import com.quarevel.mobile.h5core.view.webview.H5WebView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered plug-ins and the dispatch of a page's calls to them. A plug-in is registered
 * with its instance, or by class name and made on its first call; either way the bridge holds one
 * instance of it.
 */
public class H5PluginManager {

    private static final String TAG = "H5PluginManager";
    private static final H5PluginManager INSTANCE = new H5PluginManager();

    private final List<H5PluginConfig> mConfigs = new CopyOnWriteArrayList<>();

    public static H5PluginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a plug-in once; a config of the same class name again changes nothing.
     */
    public synchronized void addPlugin(H5PluginConfig config) {
        if (!mConfigs.contains(config)) {
            mConfigs.add(config);
        }
    }

    public synchronized void addPlugin(H5PluginConfig config, H5Plugin plugin) {
        addPlugin(config);
        H5Bridge.getInstance().getMessageHandlerList().put(config.className, plugin);
    }

    /**
     * Fetches the page's queued messages and hands each on: replies to the native calls waiting for
     * them, calls to the plug-ins that serve their action.
     */
    public void flushMessageQueue(final IH5Fragment fragment) {
        H5Bridge.getInstance().fetchQueue(fragment.getH5WebView(), new H5CallBackHandler() {
            @Override
            public void onCallBack(String data) {
                List<H5Message> messages = H5Message.toArrayList(data);
                if (messages == null) {
                    return;
                }
                for (H5Message message : messages) {
                    if (message.responseId != null) {
                        H5Bridge.getInstance().onResponse(message.responseId, message.responseData);
                    } else {
                        dispatch(fragment, message);
                    }
                }
            }

            @Override
            public void onCallBack(JSONObject data) {
                onCallBack(data.toJSONString());
            }
        });
    }

    private void dispatch(IH5Fragment fragment, H5Message message) {
        H5Event event = new H5Event(message.handlerName, message.data, fragment);
        H5CallBackHandler reply = new Reply(fragment.getH5WebView(), message.callbackId);
        boolean served = false;
        for (H5PluginConfig config : mConfigs) {
            if (!config.eventList.contains(event.getAction())) {
                continue;
            }
            H5Plugin plugin = getPlugin(config);
            served |= plugin != null;
            // Plug-ins answer false even when they handled the event: true alone stops the search.
            if (plugin != null && plugin.handleEvent(event, reply)) {
                break;
            }
        }
        if (!served) {
            H5Log.e(TAG, "no plug-in for " + event.getAction());
        }
    }

    private synchronized H5Plugin getPlugin(H5PluginConfig config) {
        Map<String, H5Plugin> plugins = H5Bridge.getInstance().getMessageHandlerList();
        H5Plugin plugin = plugins.get(config.className);
        if (plugin == null && config.lazyInit) {
            try {
                plugin = (H5Plugin) Class.forName(config.className).newInstance();
                plugin.onPrepare();
                plugins.put(config.className, plugin);
            } catch (Exception e) {
                H5Log.e(TAG, "can't make " + config.className, e);
            }
        }
        return plugin;
    }

    /**
     * Sends a plug-in's reply to the page call that it answers.
     */
    private static class Reply implements H5CallBackHandler {
        private final H5WebView mWebView;
        private final String mCallbackId;

        Reply(H5WebView webView, String callbackId) {
            mWebView = webView;
            mCallbackId = callbackId;
        }

        @Override
        public void onCallBack(String data) {
            if (mCallbackId == null) {
                return;
            }
            H5Message response = new H5Message();
            response.responseId = mCallbackId;
            response.responseData = data;
            H5Bridge.getInstance().dispatchMessage(mWebView, response);
        }

        @Override
        public void onCallBack(JSONObject data) {
            onCallBack(data.toJSONString());
        }
    }
}
