/*
 * Handles the single callNativeActionMessage call from web pages, whose raw JSON source carries a
 * code and a data object that names an action. With code 0, login, register, logout and authority
 * are applied to the User singleton, while pay, evaluation and reward pass an integer result on to
 * one H5EventsListener. Only one instance exists and H5Manager registers it, so whichever caller
 * set the listener last receives the results. The page itself gets no reply from this plugin.
 */
package com.torvetor.h5.plugin;

import com.alibaba.fastjson.JSONObject;
import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.h5core.api.H5Service;
import com.quarevel.mobile.h5core.api.impl.H5ServiceImpl;
import com.quarevel.mobile.h5core.bridge.base.H5BasePlugin;
import com.quarevel.mobile.h5core.bridge.base.H5PluginConfig;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5CallBackHandler;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5Event;
import com.torvetor.module.traveller.user.User;

/**
 * H5插件
 */

public class H5NativePlugin extends H5BasePlugin {

    /**
     * Built eagerly; the private constructor keeps this the only instance.
     */
    private static final H5NativePlugin ourInstance = new H5NativePlugin();

    public static H5NativePlugin getInstance() {
        return ourInstance;
    }

    private static final String TAG = H5NativePlugin.class.getSimpleName();

    private H5NativePlugin() {
    }

    /**
     * 注册方法
     */
    public static H5PluginConfig getConfig() {
        H5PluginConfig h5PluginConfig = new H5PluginConfig(); //返回结果对象
        h5PluginConfig.className = H5NativePlugin.class.getName(); //实例化要使用的插件类，这样才能在web页面找到对应的插件类：string类型
        Timber.v(TAG, "注册方法");
        h5PluginConfig.eventList.add("callNativeActionMessage"); //添加约定给web页面调用的方法：String类型
        return h5PluginConfig; //返回结果对象
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        Timber.v(TAG, "onPrepare native");
    }

    @Override
    public boolean handleEvent(H5Event event, H5CallBackHandler handler) {
        Timber.i(TAG, "handleEvent: ");
        String eventType = event.getAction();

        switch (eventType) {
            case "callNativeActionMessage": {
                // The message is parsed from the event's raw source text, not taken from getParam.
                JSONObject message = JSONObject.parseObject(event.getSource());
                int code = message.getIntValue("code");
                // getIntValue yields 0 when code is absent, so a message without a code is still
                // acted on; any other code is ignored.
                if (code == 0) {
                    JSONObject dataObject = message.getJSONObject("data");
                    String action = dataObject.getString("action");
                    // Each action reads only the actionMsg fields it needs, and an action name not
                    // listed here does nothing.
                    if ("login".equals(action)) {
                        JSONObject actionMsg = dataObject.getJSONObject("actionMsg");
                        String token = actionMsg.getString("token");
                        String lastLoginTime = actionMsg.getString("last_login_time");
                        // login and register pass the same two fields, token and last_login_time,
                        // to different User methods.
                        User.getInstance().login(token, lastLoginTime);
                    } else if ("pay".equals(action)) {
                        JSONObject actionMsg = dataObject.getJSONObject("actionMsg");
                        int resultCode = actionMsg.getIntValue("code");
                        // With no listener set the result is dropped, because it is not stored
                        // anywhere.
                        if (listener != null)
                            listener.onH5PayResult(resultCode);
                    } else if ("evaluation".equals(action)) {
                        JSONObject actionMsg = dataObject.getJSONObject("actionMsg");
                        int resultCode = actionMsg.getIntValue("code");
                        if (listener != null)
                            listener.onH5EvaluationResult(resultCode);
                    } else if ("logout".equals(action)) {
                        User.getInstance().logout();
                    } else if ("register".equals(action)) {
                        JSONObject actionMsg = dataObject.getJSONObject("actionMsg");
                        String token = actionMsg.getString("token");
                        String lastLoginTime = actionMsg.getString("last_login_time");
                        User.getInstance().register(token, lastLoginTime);
                    } else if ("authority".equals(action)) {
                        User.getInstance().authority();
                    } else if ("reward".equals(action)) {
                        JSONObject actionMsg = dataObject.getJSONObject("actionMsg");
                        // reward reads status, where pay and evaluation read code.
                        int status = actionMsg.getInteger("status");
                        if (listener != null)
                            listener.onH5RewardResult(status);
                    }
                }

                break;
            }
        }
        // false is returned whatever the action, and the handler is never called.
        return false;
    }

    /**
     * A single listener slot; setting a new listener replaces the old one.
     */
    private H5EventsListener listener;

    /**
     * 设置监听器
     */
    public void setH5EventsListener(H5EventsListener h5EventsListener) {
        listener = h5EventsListener;
    }

    /**
     * 移除监听器
     */
    public void removeH5EventsListener(H5EventsListener h5EventsListener) {
        // Clears only if the given listener is the current one, so a caller removing itself cannot
        // clear a listener set later by another.
        if (listener == h5EventsListener)
            listener = null;
    }

    public interface H5EventsListener {

        void onH5PayResult(int result);

        void onH5EvaluationResult(int result);

        void onH5RewardResult(int result);

    }

    private void test() {
        H5Service service = new H5ServiceImpl();

        JSONObject obj = new JSONObject();
        JSONObject objData = new JSONObject();
        objData.put("action", "login");
        objData.put("actionMsg", "loginMsg");

        obj.put("data", objData.toString());

        obj.put("code", 0);

        service.sendToWeb("callH5ActionMessage", obj.toString(), new H5CallBackHandler() {
            @Override
            public void onCallBack(String data) {
                Timber.v(TAG, "H5 callback" + data);
            }

            @Override
            public void onCallBack(JSONObject jb) {

            }
        });
    }


}
