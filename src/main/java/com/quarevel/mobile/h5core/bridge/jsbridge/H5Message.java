package com.quarevel.mobile.h5core.bridge.jsbridge;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * One message of the bridge: a call (handlerName, data, callbackId when a reply is wanted) or a
 * reply (responseId, responseData). Data travels as JSON text.
 */
public class H5Message {
    public String handlerName;
    public String data;
    public String callbackId;
    public String responseId;
    public String responseData;

    public String toJson() {
        return JSON.toJSONString(this);
    }

    public static List<H5Message> toArrayList(String json) {
        return JSON.parseArray(json, H5Message.class);
    }
}
