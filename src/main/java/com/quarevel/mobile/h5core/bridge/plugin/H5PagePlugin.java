/*
 * Serves page-level calls routed by H5PluginManager. getConfig names the nine actions that
 * dispatch matches against, and handleEvent runs the matched action on the fragment's page control
 * or web view. It then sends one reply through the callback and answers true, so dispatch looks at
 * no further plug-in.
 */
package com.quarevel.mobile.h5core.bridge.plugin;

import android.graphics.Color;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.quarevel.mobile.h5core.api.H5ErrorPageProvider;
import com.quarevel.mobile.h5core.api.H5ProviderManager;
import com.quarevel.mobile.h5core.bridge.base.H5BasePlugin;
import com.quarevel.mobile.h5core.bridge.base.H5Plugin;
import com.quarevel.mobile.h5core.bridge.base.H5PluginConfig;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5CallBackHandler;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5Event;
import com.quarevel.mobile.h5core.view.base.IH5Fragment;
import com.quarevel.mobile.h5core.view.control.IPageControl;

import java.util.Arrays;

/**
 * The page's own actions: its title and title bar, its loading sign, reloading it, and leaving the
 * error page for the page that failed. Replies {code:0,data:{}}, or code 1 with the error.
 */
public class H5PagePlugin extends H5BasePlugin {

    /**
     * className is the key under which H5PluginManager finds this plug-in in the bridge's map.
     */
    public static H5PluginConfig getConfig() {
        H5PluginConfig config = new H5PluginConfig();
        config.className = H5PagePlugin.class.getName();
        // dispatch checks this list with contains(event.getAction()), so an action missing here
        // never reaches handleEvent even when a case below handles it.
        config.setEventsList(Arrays.asList(
                H5Plugin.CommonEvents.H5_NAVIGATION_SET_TITLE,
                H5Plugin.CommonEvents.H5_NAVIGATION_SET_TITLE_COLOR,
                H5Plugin.CommonEvents.H5_NAVIGATION_HIDE_BACK_BTN,
                H5Plugin.CommonEvents.H5_NAVIGATION_HIDE,
                H5Plugin.CommonEvents.H5_NAVIGATION_SHOW,
                H5Plugin.CommonEvents.H5_SHOW_LOADING,
                H5Plugin.CommonEvents.H5_HIDE_LOADING,
                H5Plugin.CommonEvents.H5_PAGE_RELOAD,
                H5Plugin.CommonEvents.H5_PAGE_ERROR_RELOAD));
        return config;
    }

    @Override
    public boolean handleEvent(H5Event event, H5CallBackHandler callback) {
        IH5Fragment fragment = event.getH5Fragment();
        IPageControl page = fragment.getPageControl();
        JSONObject reply = new JSONObject();
        try {
            // getAction is never null, because H5Event maps a null action to "", so the string
            // switch cannot throw for it.
            switch (event.getAction()) {
                case H5Plugin.CommonEvents.H5_NAVIGATION_SET_TITLE:
                    // getParam is an empty object when the data was no JSON object, so a missing
                    // title reads null and is set as such.
                    page.setTitle(event.getParam().getString("title"));
                    break;
                case H5Plugin.CommonEvents.H5_NAVIGATION_SET_TITLE_COLOR:
                    // A missing or malformed colour makes parseColor throw, and the catch below
                    // turns that into a code 1 reply.
                    page.getNbBar().setTitleColor(Color.parseColor(event.getParam().getString("color")));
                    break;
                case H5Plugin.CommonEvents.H5_NAVIGATION_HIDE_BACK_BTN:
                    // Hides only the first left icon, the one H5Fragment wires to going back; the
                    // close icon stays.
                    page.getNbBar().getViewHolder().nbLeftIv1.setVisibility(View.GONE);
                    break;
                case H5Plugin.CommonEvents.H5_NAVIGATION_HIDE:
                    page.getNbBar().setVisibility(false);
                    break;
                case H5Plugin.CommonEvents.H5_NAVIGATION_SHOW:
                    page.getNbBar().setVisibility(true);
                    break;
                case H5Plugin.CommonEvents.H5_SHOW_LOADING:
                    page.showLoading();
                    break;
                case H5Plugin.CommonEvents.H5_HIDE_LOADING:
                    page.hideLoading();
                    break;
                case H5Plugin.CommonEvents.H5_PAGE_RELOAD:
                    fragment.getH5WebView().reload();
                    break;
                case H5Plugin.CommonEvents.H5_PAGE_ERROR_RELOAD:
                    // When no provider is registered under that name, provider is null and the
                    // next line throws, which is answered with code 1.
                    H5ErrorPageProvider provider = (H5ErrorPageProvider) H5ProviderManager.getInstance()
                            .getProvider(H5ErrorPageProvider.class.getName());
                    fragment.getH5WebView().loadUrl(provider.getErrorUrl());
                    break;
                // An action that is listed but has no case gets no reply and false, so dispatch
                // goes on to the next matching config.
                default:
                    return false;
            }
            // The success reply is built only when the action ran without throwing.
            reply.put("code", 0);
            reply.put("data", new JSONObject());
        } catch (RuntimeException e) {
            JSONObject error = new JSONObject();
            error.put("error", e.getMessage());
            reply.put("code", 1);
            reply.put("data", error);
        }
        // Reply drops this when the page wanted no answer, that is when its callbackId is null.
        callback.onCallBack(reply);
        return true;
    }
}
