package com.quarevel.mobile.h5core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.quarevel.mobile.h5core.view.base.H5Activity;
import com.quarevel.mobile.h5core.view.base.H5Fragment;
import com.quarevel.mobile.h5core.view.webview.H5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    private static final String URL = "https://h5.app.example/1.0.1/index.html#/wallet";

    private final H5Activity activity = H5TestPage.open(URL).get();
    private final H5Fragment fragment = H5TestPage.fragment(activity);
    private final H5WebView webView = fragment.getH5WebView();
    private final ShadowWebView shadow = shadowOf(webView);

    @Test
    public void loadsTheUrlAndShowsTitleAndProgress() {
        assertEquals(URL, shadow.getLastLoadedUrl());

        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        shadow.getWebChromeClient().onReceivedTitle(webView, "My wallet");

        assertEquals(40, fragment.getProgressBar().getProgress());
        assertEquals(View.VISIBLE, fragment.getProgressBar().getVisibility());
        assertTrue(shadow.getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge"));
        assertEquals("My wallet", ((TextView) activity.findViewById(R.id.nbTitle)).getText().toString());
    }

    @Test
    public void mainFrameErrorShowsTheErrorPageWhoseRetryLoadsThePageAgain() throws Exception {
        shadow.getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", URL);

        assertTrue(shadow.getLastLoadData().data.contains("errorReload"));
        assertEquals("about:blank", webView.getUrl());

        // The error page's Retry button calls the bridge.
        H5TestPage.pageSends(webView, "[{\"handlerName\":\"errorReload\",\"data\":\"{}\",\"callbackId\":\"cb_1\"}]");

        assertEquals(URL, shadow.getLastLoadedUrl());
    }

    @Test
    public void telAndSmsLinksOpenTheirApps() {
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:+2348012345678"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+2348012345678", dial.getDataString());

        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "sms:+2348012345678");
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(URL, shadow.getLastLoadedUrl());
    }

    @Test
    public void backGoesThroughTheHistoryThenLeaves() {
        shadow.pushEntryToHistory(URL);
        shadow.pushEntryToHistory(URL + "/details");

        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        H5Activity fresh = H5TestPage.open(URL).get();
        fresh.onBackPressed();
        assertTrue(fresh.isFinishing());
    }

    @Test
    public void fileChooserGivesThePageTheChosenFile() {
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        shadow.getWebChromeClient().onShowFileChooser(webView, callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = Uri.parse("content://media/external/images/1");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(new Uri[]{file}, chosen[0]);
    }

    @Test
    public void aPageWithoutUrlIsRefused() {
        H5Activity.start(RuntimeEnvironment.getApplication(), (android.os.Bundle) null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        H5Activity empty = org.robolectric.Robolectric.buildActivity(H5Activity.class, started).setup().get();

        assertTrue(empty.isFinishing());
    }
}
