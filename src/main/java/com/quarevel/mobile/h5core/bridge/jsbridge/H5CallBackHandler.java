package com.quarevel.mobile.h5core.bridge.jsbridge;

import com.alibaba.fastjson.JSONObject;

/**
 * Receives a reply: the page's to a native call, or a plug-in's to the page.
 */
public interface H5CallBackHandler {

    void onCallBack(String data);

    void onCallBack(JSONObject data);
}
