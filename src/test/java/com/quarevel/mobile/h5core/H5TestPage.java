package com.quarevel.mobile.h5core;

import android.content.Intent;
import android.os.Looper;
import android.webkit.ConsoleMessage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quarevel.mobile.h5core.view.base.H5Activity;
import com.quarevel.mobile.h5core.view.base.H5Fragment;
import com.quarevel.mobile.h5core.view.webview.H5WebView;

import com.torvetor.TestNet;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: a page opened as the app opens it, and a page's side of the bridge, which the
 * WebView would run (Robolectric runs no JavaScript): the console messages of the bridge script.
 */
public final class H5TestPage {

    public static ActivityController<H5Activity> open(String url) {
        H5Activity.start(RuntimeEnvironment.getApplication(), url);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(H5Activity.class, started).setup();
    }

    public static H5Fragment fragment(H5Activity activity) {
        return (H5Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.h5_container);
    }

    /**
     * The page sends its queued messages (a JSON array) as the bridge script does.
     */
    public static void pageSends(H5WebView webView, String queueJson) throws Exception {
        console(webView, "yy://__QUEUE_MESSAGE__/");
        if (!"WebViewJavascriptBridge._fetchQueue();".equals(shadowOf(webView).getLastEvaluatedJavascript())) {
            throw new AssertionError("native did not fetch the queue");
        }
        console(webView, "yy://return/_fetchQueue/" + URLEncoder.encode(queueJson, "UTF-8"));
    }

    private static int sCalls;

    /**
     * The page calls a native action with data (JSON text) and waits for the reply's data.
     */
    public static String call(H5WebView webView, String action, String data) throws Exception {
        String callbackId = "cb_page_" + (++sCalls);
        send(webView, action, data, callbackId);
        TestNet.await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains(callbackId));
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String literal = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
        return JSON.parseObject((String) JSON.parse(literal)).getString("responseData");
    }

    /**
     * The page calls a native action with data (JSON text), wanting no reply.
     */
    public static void send(H5WebView webView, String action, String data, String callbackId) throws Exception {
        JSONObject message = new JSONObject();
        message.put("handlerName", action);
        message.put("data", data);
        message.put("callbackId", callbackId);
        pageSends(webView, "[" + message.toJSONString() + "]");
    }

    public static void console(H5WebView webView, String message) {
        shadowOf(webView).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(message, "page.js", 1, ConsoleMessage.MessageLevel.LOG));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
