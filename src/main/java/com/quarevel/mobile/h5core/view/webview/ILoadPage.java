/*
 * Contract between the WebView and Chrome clients and the page logic. The clients forward
 * navigation, interception, progress, page start and finish, errors, titles and console messages
 * here, and read the fragment and file chooser from it. getFailingUrl supplies the URL that
 * H5LoaderManager compares with back history, and hasConfig/setHasConfig hold a flag that
 * H5LoaderManager sets.
 */
package com.quarevel.mobile.h5core.view.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.quarevel.mobile.h5core.bridge.jsbridge.H5Bridge;
import com.quarevel.mobile.h5core.view.base.IH5Fragment;

public interface ILoadPage {

    H5Bridge getH5Bridge();

    IH5Fragment getFragment();

    IFileChooser getFileChooser();

    void forwardUrl(WebView view, String url);

    WebResourceResponse shouldInterceptRequest(WebView view, String url);

    void onLoadResource(WebView view, String url);

    void onProgressChanged(WebView view, int newProgress);

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView webView, String failingUrl, int errorCode, String description);

    void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error);

    String getFailingUrl();

    void onReceivedTitle(String url, String title);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    boolean hasConfig();

    void setHasConfig(boolean hasConfig);
}
