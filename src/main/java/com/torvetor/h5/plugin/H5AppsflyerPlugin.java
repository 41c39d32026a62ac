/*
 * Bridges a web page's setAppsflyerEvent call to AppsflyerUtil. handleEvent reads an event name
 * and an optional data object from the call's parameters, flattens the data into a map of strings,
 * and passes both with the calling activity to AppsflyerUtil before answering the page with code
 * 0. A blank name is answered with code 1 and nothing is recorded.
 */
package com.torvetor.h5.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.quarevel.mobile.h5core.bridge.base.H5BasePlugin;
import com.quarevel.mobile.h5core.bridge.base.H5PluginConfig;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5CallBackHandler;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5Event;
import com.torvetor.utils.AppsflyerUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class H5AppsflyerPlugin extends H5BasePlugin {

    private static final String TAG = H5AppsflyerPlugin.class.getSimpleName();

    private H5Event h5Event;

    /**
     *  注册方法
     */
    public static H5PluginConfig getConfig() {
        H5PluginConfig h5PluginConfig = new H5PluginConfig(); //返回结果对象
        h5PluginConfig.className = H5AppsflyerPlugin.class.getName(); //实例化要使用的插件类，这样才能在web页面找到对应的插件类：string类型
        h5PluginConfig.eventList.add("setAppsflyerEvent"); //添加约定给web页面调用的方法：String类型
        return h5PluginConfig; //返回结果对象
    }

    @Override
    public void onPrepare() {

        super.onPrepare();
    }


    @Override
    public boolean handleEvent(H5Event event, H5CallBackHandler handler) {
        String eventType = event.getAction();
        switch (eventType){
            case "setAppsflyerEvent":
                String name = event.getParam().getString("name");
                JSONObject eventValues = event.getParam().getJSONObject("data");

                // An empty or missing name ends the call here, so AppsflyerUtil never sees an
                // unnamed event.
                if (TextUtils.isEmpty(name)) {
                    JSONObject error = new JSONObject();
                    error.put("code", 1);
                    error.put("data", new JSONObject());
                    handler.onCallBack(error);
                    return false;
                }

                // Every value is taken with getString, so a number 3 arrives as "3" and a nested
                // object as its JSON text; a missing data object gives an empty map.
                Map<String, Object> eventValuesMap = new HashMap<String, Object>();
                if (eventValues != null){
                    for (Iterator<String> iterator = eventValues.keySet().iterator(); iterator.hasNext();) {
                        String key = iterator.next();
                        eventValuesMap.put(key, eventValues.getString(key));

                    }
                }

                AppsflyerUtil.getInstance().setEvent(event.getActivity(), name, eventValuesMap);


                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 0);
                jsonObject.put("data", new JSONObject());

                handler.onCallBack(jsonObject);

                break;
        }
        // false is returned on every path, and an unknown action gets no callback at all.
        return false;
    }


}
