/*
 * Builds an OkHttp request body from a fastjson object, sent as UTF-8 JSON text.
 */
package com.quarevel.mobile.common.net;

import com.alibaba.fastjson.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestJsonBody {
    /**
     * 构建上传的Request的Body
     *
     * @param jsonObject
     * @return
     */
    public static RequestBody createBody(JSONObject jsonObject) {
        // The object is serialized once here; later changes to it do not alter the body.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toJSONString());
    }
}
