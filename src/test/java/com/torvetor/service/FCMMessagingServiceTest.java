/*
 * Sends a push carrying a type, a message and order data through the messaging service, and checks
 * that it reaches both a registered listener and an open web page. The page is opened and marked
 * as loaded first, and the listener is added to FCMMessagingService's static list. After delivery,
 * the test waits until the listener has heard the message and the page has been sent JavaScript
 * naming socketReceiveMessage.
 */
package com.torvetor.service;

import com.google.firebase.messaging.FirebaseMessaging;
import com.quarevel.mobile.h5core.H5TestPage;
import com.quarevel.mobile.h5core.view.webview.H5WebView;
import com.torvetor.TestNet;
import com.torvetor.module.traveller.data.FCMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FCMMessagingServiceTest {

    @Test
    public void aPushReachesTheScreensAndTheWebPage() throws Exception {
        H5WebView page = H5TestPage.fragment(H5TestPage.open("https://h5.app.example/1.0.1/index.html#/").get()).getH5WebView();
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        // A thread-safe list, because the await polls it while the listener may add to it from
        // another thread.
        List<FCMMessage> heard = new CopyOnWriteArrayList<>();
        FCMMessagingService.MessageReceivedListener listener = heard::add;
        FCMMessagingService.addMessageReceivedListener(listener);
        Map<String, String> data = new HashMap<>();
        data.put("type_id", FCMMessage.TypeId.driver_accepted_order);
        data.put("msg", "Your driver is coming");
        data.put("data", "{\"order_id\":7}");

        // Play services hands the push to the app's messaging service.
        FirebaseMessaging.deliver(RuntimeEnvironment.getApplication(), "push-1", data);
        TestNet.runStartedServices();
        TestNet.await(() -> !heard.isEmpty() && String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("socketReceiveMessage"));
        // The listener list is static, so removing this listener keeps it out of later tests.
        FCMMessagingService.removeMessageReceivedListener(listener);

        assertEquals("100001", heard.get(0).type_id);
        assertEquals("{\"order_id\":7}", heard.get(0).data);
    }
}
