/*
 * Forwards page resume and pause through the shared H5Bridge as pageResume and pagePause calls
 * with no callback; app-level pause and resume do nothing.
 */
package com.quarevel.mobile.h5core.bridge.callback;

import com.alibaba.fastjson.JSONObject;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5Bridge;

public class H5PageCallback implements H5BaseCallback {
    @Override
    public void onPageResume() {
        JSONObject jsonObject = new JSONObject();
        // data is put as the string "{}", so the payload carries it as a quoted string rather than
        // as a nested object.
        jsonObject.put("data", "{}");
        jsonObject.put("code", 0);
        H5Bridge.getInstance().callHandler(H5_PAGE_RESUME, jsonObject.toString(), null);

    }

    @Override
    public void onPagePause() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", "{}");
        jsonObject.put("code", 0);
        H5Bridge.getInstance().callHandler(H5_PAGE_PAUSE, jsonObject.toString(), null);
    }

    @Override
    public void onAppPause() {

    }

    @Override
    public void onAppResume() {

    }
}
