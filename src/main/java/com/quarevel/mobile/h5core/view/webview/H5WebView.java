package com.quarevel.mobile.h5core.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The page's WebView, with JavaScript and DOM storage on, which the bridge needs.
 */
public class H5WebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public H5WebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
    }
}
