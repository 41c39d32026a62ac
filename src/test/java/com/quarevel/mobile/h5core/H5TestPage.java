package com.quarevel.mobile.h5core;

import android.content.Intent;
import android.os.Looper;
import android.webkit.ConsoleMessage;

import com.quarevel.mobile.h5core.view.base.H5Activity;
import com.quarevel.mobile.h5core.view.base.H5Fragment;
import com.quarevel.mobile.h5core.view.webview.H5WebView;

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

    public static void console(H5WebView webView, String message) {
        shadowOf(webView).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(message, "page.js", 1, ConsoleMessage.MessageLevel.LOG));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
