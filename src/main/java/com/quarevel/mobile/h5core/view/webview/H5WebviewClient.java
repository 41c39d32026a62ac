/*
 * WebViewClient that funnels navigation, resource, page lifecycle and error callbacks into an
 * ILoadPage. Network and HTTP failures are normalised into one onReceivedError(url, code,
 * description) call, while SSL errors go to their own handler. Link clicks and redirects all end
 * in forwardUrl.
 */
package com.quarevel.mobile.h5core.view.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class H5WebviewClient extends WebViewClient {

    private ILoadPage loadPage;

    public H5WebviewClient(ILoadPage loadPage) {
        this.loadPage = loadPage;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        //已经在SDK21及以上的版本实现该方法，为了向下兼容，这里在SDK20及以下的版本再实现一次
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.shouldInterceptRequest(view, url);
        } else {
            return loadPage.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse result = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            result = loadPage.shouldInterceptRequest(view, request.getUrl().toString());
        }
        // Null from loadPage means the request was not intercepted, so the WebView's default
        // handling is used.
        if (result == null) {
            result = super.shouldInterceptRequest(view, request);
        }
        return result;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // forwardUrl loads the link or hands it to the dialler or messages itself.
        loadPage.forwardUrl(view, url);
        // Returning true cancels the WebView's own load for every link, leaving all handling to
        // forwardUrl.
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // On API 24+ redirects go straight to forwardUrl; other requests reach super, whose
        // default calls the string overload above, so they also end in forwardUrl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String url = request.getUrl().toString();
            if (request.isRedirect()) {
                loadPage.forwardUrl(view, url);
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {

    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        loadPage.onLoadResource(view, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        loadPage.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The fragment's own H5WebView is passed on instead of the view given to this callback.
        loadPage.onPageFinished(loadPage.getFragment().getH5WebView(), url);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // This API 23+ form also reports subresource failures; getDescription returns a
        // CharSequence, so it is converted to match the common signature.
        loadPage.onReceivedError(view, request.getUrl().toString(), error.getErrorCode(), error.getDescription().toString());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Reached below API 23, where the WebView reports only main-frame failures through this
        // form.
        super.onReceivedError(view, errorCode, description, failingUrl);
        loadPage.onReceivedError(view, failingUrl, errorCode, description);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // The HTTP status and reason phrase stand in for the error code and description; HTTP
        // statuses such as 404 are positive, while the WebViewClient.ERROR_* network codes are
        // negative, so the receiver can tell the two apart.
        loadPage.onReceivedError(view, request.getUrl().toString(), errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // Super is not called, so loadPage alone must call proceed or cancel on the handler.
        loadPage.onReceivedSslError(webView, handler, error);
    }

}
