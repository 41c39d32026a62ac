/*
 * Tests the JavaScript bridge between native code and the page in both directions, with H5TestPage
 * playing the page's part. Page-to-native calls go through pageSends; they must reach their
 * handler and be answered by a _handleMessageFromNative script carrying the callback id.
 * Native-to-page messages from H5ServiceImpl.sendToWeb are held until onPageFinished and go out on
 * the main looper, and the page's replies are matched back by their JAVA_CB_ id. A plugin added
 * twice by class name is still made and prepared only once.
 */
package com.quarevel.mobile.h5core;

import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quarevel.mobile.h5core.api.impl.H5ServiceImpl;
import com.quarevel.mobile.h5core.bridge.base.H5BasePlugin;
import com.quarevel.mobile.h5core.bridge.base.H5PluginConfig;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5CallBackHandler;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5Event;
import com.quarevel.mobile.h5core.view.base.H5Activity;
import com.quarevel.mobile.h5core.view.webview.H5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5BridgeTest {

    private final H5Activity activity = H5TestPage.open("https://h5.app.example/1.0.1/index.html#/").get();
    private final H5WebView webView = H5TestPage.fragment(activity).getH5WebView();
    private final ShadowWebView shadow = shadowOf(webView);

    @Test
    public void aPageCallReachesItsPluginAndTheReplyReachesThePage() throws Exception {
        // The data field is JSON text inside the JSON message, hence the double escaping; setTitle
        // carries {"title":"Trips"}.
        H5TestPage.pageSends(webView, "[{\"handlerName\":\"setTitle\",\"data\":\"{\\\"title\\\":\\\"Trips\\\"}\",\"callbackId\":\"cb_7\"}]");

        assertEquals("Trips", ((TextView) activity.findViewById(R.id.nbTitle)).getText().toString());
        String reply = shadow.getLastEvaluatedJavascript();
        // The reply is escaped one layer more: the message is a JSON string inside the script
        // call, so responseId appears with escaped quotes. The responseData inside that message is
        // JSON again, so code:0 appears with doubly escaped quotes.
        assertTrue(reply, reply.startsWith("WebViewJavascriptBridge._handleMessageFromNative("));
        assertTrue(reply, reply.contains("\\\"responseId\\\":\\\"cb_7\\\""));
        assertTrue(reply, reply.contains("\\\\\\\"code\\\\\\\":0"));
    }

    @Test
    public void nativeMessagesWaitForThePageThenTheirRepliesComeBack() throws Exception {
        String[] answer = new String[1];
        new H5ServiceImpl().sendToWeb("socketReceiveMessage", "{\"type\":\"notice\"}", new H5CallBackHandler() {
            @Override
            public void onCallBack(String data) {
                answer[0] = data;
            }

            @Override
            public void onCallBack(JSONObject data) {
            }
        });
        // Running the main looper first shows the message is held back, not merely waiting in a
        // posted task.
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf turns a null, when nothing has been evaluated yet, into text that
        // contains() can check.
        assertFalse(String.valueOf(shadow.getLastEvaluatedJavascript()).contains("socketReceiveMessage"));

        // The page finishes loading: what waited goes out (pageResume first, as the page resumed).
        shadow.getWebViewClient().onPageFinished(webView, webView.getUrl());
        shadowOf(Looper.getMainLooper()).idle();
        String sent = shadow.getLastEvaluatedJavascript();
        assertTrue(sent, sent.contains("socketReceiveMessage") && sent.contains("JAVA_CB_"));

        // The regex takes out the JAVA_CB_ id the native side generated, so the page's reply can
        // name it as responseId.
        String callbackId = sent.replaceAll(".*(JAVA_CB_\\d+).*", "$1");
        H5TestPage.pageSends(webView, "[{\"responseId\":\"" + callbackId + "\",\"responseData\":\"{\\\"read\\\":true}\"}]");
        // The reply's responseData reaches the Java handler as plain JSON text, unescaped.
        assertEquals("{\"read\":true}", answer[0]);
    }

    @Test
    public void messagesFromOtherThreadsReachThePageOnTheMainThread() throws Exception {
        // The page is marked as loaded first, so the message below is not held back for that
        // reason.
        shadow.getWebViewClient().onPageFinished(webView, webView.getUrl());
        shadowOf(Looper.getMainLooper()).idle();

        Thread worker = new Thread(() -> new H5ServiceImpl().sendToWeb("networkState", "{\"state\":1}", null));
        worker.start();
        // join makes sure sendToWeb has returned. Nothing has been evaluated yet because the send
        // is posted to the main looper.
        worker.join();
        assertFalse(String.valueOf(shadow.getLastEvaluatedJavascript()).contains("networkState"));

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.getLastEvaluatedJavascript().contains("networkState"));
    }

    /**
     * Static counters add up across every instance, so the test can see how many objects the
     * bridge created and prepared.
     */
    public static class CountingPlugin extends H5BasePlugin {
        static int made;
        static int prepared;
        static int calls;

        public CountingPlugin() {
            made++;
        }

        @Override
        public void onPrepare() {
            prepared++;
        }

        @Override
        public boolean handleEvent(H5Event event, H5CallBackHandler callback) {
            calls++;
            // Answers with the event's own param, so a reply for each callback id reaches the
            // page.
            callback.onCallBack(event.getParam());
            return false;
        }
    }

    @Test
    public void aPluginRegisteredByNameIsMadeOnceAndPreparedOnce() throws Exception {
        H5PluginConfig config = new H5PluginConfig();
        config.className = CountingPlugin.class.getName();
        config.eventList = Collections.singletonList("count");
        // Adding the same config twice must still produce a single plugin instance.
        new H5ServiceImpl().addH5Plugin(config);
        new H5ServiceImpl().addH5Plugin(config);

        // Two messages in one queue both reach the same instance. The last reply evaluated carries
        // c2.
        H5TestPage.pageSends(webView, "[{\"handlerName\":\"count\",\"data\":\"{\\\"n\\\":1}\",\"callbackId\":\"c1\"},"
                + "{\"handlerName\":\"count\",\"data\":\"{\\\"n\\\":2}\",\"callbackId\":\"c2\"}]");

        assertEquals(1, CountingPlugin.made);
        assertEquals(1, CountingPlugin.prepared);
        assertEquals(2, CountingPlugin.calls);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("c2"));
    }
}
