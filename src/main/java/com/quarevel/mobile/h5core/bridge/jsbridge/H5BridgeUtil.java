package com.quarevel.mobile.h5core.bridge.jsbridge;

import android.webkit.WebView;

import com.quarevel.mobile.h5core.core.util.common.H5Log;
import com.quarevel.mobile.h5core.core.util.common.H5ResourceUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * The bridge's protocol with assets/WebViewJavascriptBridge.js. The page writes its messages on the
 * console: "yy://return/NAME/DATA" carries DATA back for NAME, any other "yy://" asks native to
 * fetch the page's queue.
 */
public class H5BridgeUtil {

    public static final String YY_RETURN_DATA = "yy://return/";
    public static final String FETCH_QUEUE = "_fetchQueue";
    public static final String JS_FETCH_QUEUE = "WebViewJavascriptBridge._fetchQueue();";
    public static final String JS_HANDLE_MESSAGE_FROM_NATIVE = "WebViewJavascriptBridge._handleMessageFromNative(%s);";

    /**
     * The name in "yy://return/NAME/DATA".
     */
    public static String getFunctionFromReturnUrl(String url) {
        String rest = url.substring(YY_RETURN_DATA.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    /**
     * The DATA in "yy://return/NAME/DATA", which may itself hold slashes.
     */
    public static String getDataFromReturnUrl(String url) {
        String rest = url.substring(YY_RETURN_DATA.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? "" : rest.substring(slash + 1);
    }

    /**
     * Runs a script of the app's assets in the page.
     */
    public static void webViewLoadLocalJs(WebView view, String assetPath) {
        try (InputStream in = view.getContext().getAssets().open(assetPath)) {
            view.evaluateJavascript(H5ResourceUtil.readText(in), null);
        } catch (IOException e) {
            H5Log.e("H5BridgeUtil", "asset " + assetPath, e);
        }
    }
}
