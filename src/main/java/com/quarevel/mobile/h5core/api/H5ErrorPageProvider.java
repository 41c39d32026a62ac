package com.quarevel.mobile.h5core.api;

import com.quarevel.mobile.h5core.view.webview.H5WebView;

/**
 * Shows the error page in place of a page that failed to load, and remembers that page.
 */
public interface H5ErrorPageProvider {

    void errorPageCallback(H5WebView webView, String failingUrl, int errorCode, String description);

    String getErrorUrl();

    boolean enableShowErrorPage();
}
