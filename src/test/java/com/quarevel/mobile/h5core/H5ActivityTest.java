/*
 * Exercises the screen that hosts a web page. Each test opens URL through H5TestPage.open, the way
 * the app starts it, and reaches the hosting fragment, its H5WebView and Robolectric's shadow of
 * that view. The test then plays the browser's part by calling the WebViewClient, WebChromeClient
 * and download listener the screen installed. Assertions read back what the screen did: the URL
 * loaded, the script and data evaluated, the title, the progress, the intents started and whether
 * the activity is finishing. The fields are rebuilt for every test, so each test starts from a
 * freshly opened page.
 */
package com.quarevel.mobile.h5core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import com.quarevel.mobile.h5core.view.base.H5Activity;
import com.quarevel.mobile.h5core.view.base.H5Fragment;
import com.quarevel.mobile.h5core.view.webview.H5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    /**
     * The page route sits after '#', and the tests expect this whole string, fragment included, to
     * reach the WebView unchanged.
     */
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

        // The progress bar takes the value given to onProgressChanged as it is: 40 in gives 40
        // shown.
        assertEquals(40, fragment.getProgressBar().getProgress());
        assertEquals(View.VISIBLE, fragment.getProgressBar().getVisibility());
        // By this point the screen has evaluated a script naming window.WebViewJavascriptBridge,
        // the page side of the bridge.
        assertTrue(shadow.getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge"));
        assertEquals("My wallet", ((TextView) activity.findViewById(R.id.nbTitle)).getText().toString());
    }

    @Test
    public void mainFrameErrorShowsTheErrorPageWhoseRetryLoadsThePageAgain() throws Exception {
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, and the failing URL is the page itself, so this
        // is a failure of the main frame.
        shadow.getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", URL);

        // The error page is loaded as data rather than from a URL, so the WebView's URL becomes
        // about:blank. Its markup names errorReload, the bridge action that its Retry button
        // sends.
        assertTrue(shadow.getLastLoadData().data.contains("errorReload"));
        assertEquals("about:blank", webView.getUrl());

        // The error page's Retry button calls the bridge.
        H5TestPage.pageSends(webView, "[{\"handlerName\":\"errorReload\",\"data\":\"{}\",\"callbackId\":\"cb_1\"}]");

        // Handling errorReload loads the original URL again, not the blank page.
        assertEquals(URL, shadow.getLastLoadedUrl());
    }

    @Test
    public void backOnTheErrorPageGoesBackPastTheFailedPage() {
        // The history before the back press is URL, then the failed URL/details, then about:blank
        // for the error page. One press must land on URL, skipping the failed entry.
        shadow.pushEntryToHistory(URL);
        shadow.pushEntryToHistory(URL + "/details");
        shadow.getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", URL + "/details");
        shadow.pushEntryToHistory("about:blank");

        activity.onBackPressed();

        assertEquals(URL, webView.copyBackForwardList().getCurrentItem().getUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aDownloadThatNoAppOpensLeavesThePageAsItIs() {
        // With checkActivities on, starting an intent that no activity resolves throws, as it
        // would on a device; the screen must absorb that and stay open.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadow.getDownloadListener().onDownloadStart(URL + "/receipt.pdf", "", "", "application/pdf", 1024);

        assertFalse(activity.isFinishing());
        assertEquals(URL, shadow.getLastLoadedUrl());
    }

    @Test
    public void telAndSmsLinksOpenTheirApps() {
        // true tells the WebView not to load the link itself; the screen starts a dial intent with
        // the same tel: URI instead.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:+2348012345678"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+2348012345678", dial.getDataString());

        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "sms:+2348012345678");
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        // Neither link replaced the page that was loaded.
        assertEquals(URL, shadow.getLastLoadedUrl());

        // A server's redirect to a tel: link opens the dialler once.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("tel:+2348012345678"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        }));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        // getNextStartedActivity removes each intent it returns, so null here means only one dial
        // intent was started for the redirect.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Each placeholder of an image-only button shows a word on its shape, so it has two colours.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageOnlyButtonsCarryAWord() {
        // For each image-only button's art, every fully opaque pixel's colour is collected. More
        // than one distinct colour means something is drawn on the shape. NATIVE graphics mode
        // makes decoded bitmaps hold real pixels.
        for (int art : new int[]{R.drawable.icon_back_white, R.drawable.icon_close_white, R.drawable.ic_person, R.drawable.ic_close_black}) {
            Bitmap image = BitmapFactory.decodeResource(activity.getResources(), art);
            Set<Integer> colours = new HashSet<>();
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    // Transparent and partly transparent pixels, such as antialiased edges, are
                    // skipped, so soft edges alone cannot pass the check.
                    if (Color.alpha(image.getPixel(x, y)) == 255) {
                        colours.add(image.getPixel(x, y));
                    }
                }
            }
            // The resource name is the failure message, so a failure names the art that has a
            // single colour.
            assertTrue(activity.getResources().getResourceName(art), colours.size() > 1);
        }
    }

    @Test
    public void backGoesThroughTheHistoryThenLeaves() {
        // With two history entries the view can go back, so the first press navigates back once
        // instead of leaving.
        shadow.pushEntryToHistory(URL);
        shadow.pushEntryToHistory(URL + "/details");

        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // A newly opened page has no history pushed onto its shadow, so back finishes the
        // activity.
        H5Activity fresh = H5TestPage.open(URL).get();
        fresh.onBackPressed();
        assertTrue(fresh.isFinishing());
    }

    @Test
    public void fileChooserGivesThePageTheChosenFile() {
        // A one-element array lets the lambda store the value the callback receives.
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

        // The screen answers onShowFileChooser by starting a chooser intent. Its result is fed
        // back below as if the user had picked one file.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = Uri.parse("content://media/external/images/1");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        // The chosen file reaches the callback only once the main looper has run its pending
        // tasks.
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(new Uri[]{file}, chosen[0]);
    }

    @Test
    public void aPageWithoutUrlIsRefused() {
        // Null extras start the screen with no URL, and the activity is expected to finish itself
        // during setup.
        H5Activity.start(RuntimeEnvironment.getApplication(), (android.os.Bundle) null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        H5Activity empty = org.robolectric.Robolectric.buildActivity(H5Activity.class, started).setup().get();

        assertTrue(empty.isFinishing());
    }
}
