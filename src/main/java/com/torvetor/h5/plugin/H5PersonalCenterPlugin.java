/*
 * Handles page open and page close calls from web pages on one shared instance. An open call with
 * a url goes to a H5PersonalCenterListener either as an in-app route or as a url to open, chosen
 * by startMode. A close call finishes the page's activity when it is an H5Activity, and otherwise
 * tells the listener.
 */
package com.torvetor.h5.plugin;

import android.text.TextUtils;

import com.quarevel.mobile.h5core.bridge.base.H5BasePlugin;
import com.quarevel.mobile.h5core.bridge.base.H5Plugin;
import com.quarevel.mobile.h5core.bridge.base.H5PluginConfig;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5CallBackHandler;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5Event;
import com.quarevel.mobile.h5core.view.base.H5Activity;

public class H5PersonalCenterPlugin extends H5BasePlugin {

    private static final H5PersonalCenterPlugin ourInstance = new H5PersonalCenterPlugin();

    public static H5PersonalCenterPlugin getInstance() {
        return ourInstance;
    }

    private H5PersonalCenterPlugin() {
    }

    /**
     *  注册方法
     */
    public static H5PluginConfig getConfig() {
        H5PluginConfig h5PluginConfig = new H5PluginConfig(); //返回结果对象
        h5PluginConfig.className = H5PersonalCenterPlugin.class.getName(); //类名称：string类型
        h5PluginConfig.eventList.add(H5Plugin.CommonEvents.H5_PAGE_OPEN); //添加约定给web页面调用的方法：String类型
        h5PluginConfig.eventList.add(H5Plugin.CommonEvents.H5_PAGE_CLOSE); //添加约定给web页面调用的方法：String类型
        return h5PluginConfig; //返回结果对象
    }

    @Override
    public boolean handleEvent(H5Event event, H5CallBackHandler handler) {
        String eventType = event.getAction(); //事件类型
        switch (eventType) {
            case H5Plugin.CommonEvents.H5_PAGE_OPEN: { //push方法

                String url = event.getParam().getString("url");
                // A missing or empty url ends the call with no listener call and no reply to the
                // page.
                if (TextUtils.isEmpty(url))
                    return false;

                if (listener != null) {
                    // getIntValue gives 0 when startMode is absent, so by default the url is
                    // routed; startMode 1 or 2 opens it as a url instead.
                    int mode = event.getParam().getIntValue("startMode");
                    if (mode == 0)
                        listener.onH5Router(url);
                    else
                        listener.onH5OpenUrl(url);
                }

                break;
            }
            case H5Plugin.CommonEvents.H5_PAGE_CLOSE: { //pop方法
                // An H5Activity is closed directly; any other host activity is left to the
                // listener, and nothing happens if none is set.
                if (event.getActivity() instanceof H5Activity)
                    event.getActivity().finish();
                else if (listener != null)
                    listener.onH5ItemClosed();
                break;
            }
        }
        return false;
    }

    private H5PersonalCenterListener listener;

    /**
     * 设置监听器
     */
    public void setPersonalCenterListener(H5PersonalCenterListener h5PersonalCenterListener) {
        listener = h5PersonalCenterListener;
    }

    /**
     * 移除监听器
     */
    public void removePersonalCenterListener(H5PersonalCenterListener h5PersonalCenterListener) {
        // Clears only when the given listener is the current one, so a later registration survives
        // an earlier owner's removal.
        if (listener == h5PersonalCenterListener)
            listener = null;
    }

    public interface H5PersonalCenterListener {

        /**
         * 生命周期终止
         */
        void onH5ItemClosed();

        /**
         * h5UI事件触发
         */
        void onH5OpenUrl(String url);

        /**
         * h5UI事件触发
         */
        void onH5Router(String route);

    }
}
