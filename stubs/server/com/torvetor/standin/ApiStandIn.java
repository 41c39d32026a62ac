/*
 * The stand-in for the app's API host (https://api.app.example/). Each endpoint is a handler for a
 * path; replies come in the server's envelope: code "0" with data, or an error code with a message.
 */
package com.torvetor.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class ApiStandIn extends Dispatcher {

    public interface Handler {
        MockResponse handle(RecordedRequest request) throws Exception;
    }

    private final Map<String, Handler> mHandlers = new ConcurrentHashMap<>();

    /**
     * Serves a path (without the query) with a handler, in place of any earlier one.
     */
    public void serve(String path, Handler handler) {
        mHandlers.put(path.startsWith("/") ? path : "/" + path, handler);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        Handler handler = mHandlers.get(path);
        if (handler == null) {
            return new MockResponse().setResponseCode(404);
        }
        try {
            return handler.handle(request);
        } catch (Exception e) {
            return error("1", String.valueOf(e.getMessage()));
        }
    }

    public static MockResponse ok(Object data) {
        return envelope("0", "success", data);
    }

    public static MockResponse error(String code, String msg) {
        return envelope(code, msg, new JSONObject());
    }

    private static MockResponse envelope(String code, String msg, Object data) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject body = new JSONObject();
        body.put("timestamp", format.format(new Date()));
        body.put("reqid", UUID.randomUUID().toString());
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return new MockResponse()
                .setHeader("Content-Type", "application/json")
                .setBody(JSON.toJSONString(body));
    }
}
