/*
 * On a failed page load, records the failing URL, blanks the WebView and loads a bundled error
 * page from a raw resource in its place.
 */
package com.quarevel.mobile.h5core.api.impl;

import com.quarevel.mobile.h5core.R;
import com.quarevel.mobile.h5core.api.H5ErrorPageProvider;
import com.quarevel.mobile.h5core.core.util.common.H5ResourceUtil;
import com.quarevel.mobile.h5core.view.webview.H5WebView;

public class H5ErrorPageProviderImpl implements H5ErrorPageProvider {

    private String errorUrl;
    @Override
    public void errorPageCallback(H5WebView webView, String failingUrl, int errorCode, String description) {
        // Stored before the view is replaced, so getErrorUrl reports the page that failed; only
        // the latest failure is kept.
        this.errorUrl = failingUrl;
        webView.loadUrl("about:blank");
        String htmlData = H5ResourceUtil.readRawFromResource(R.raw.h5_page_error_bridge, webView.getResources());
        webView.loadData(htmlData, "text/html", "UTF-8");
    }

    @Override
    public String getErrorUrl() {
        return errorUrl;
    }

    @Override
    public boolean enableShowErrorPage() {
        return true;
    }
}
