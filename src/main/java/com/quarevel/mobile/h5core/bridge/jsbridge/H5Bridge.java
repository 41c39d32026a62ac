package com.quarevel.mobile.h5core.bridge.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.quarevel.mobile.h5core.bridge.base.H5Plugin;
import com.quarevel.mobile.h5core.view.webview.H5WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The native end of the JavaScript bridge, bound to the page in front. Messages to a page that has
 * not finished loading wait for it; every WebView call runs on the main thread; with no page, a
 * message goes nowhere.
 */
public class H5Bridge {

    private static final H5Bridge INSTANCE = new H5Bridge();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The plug-in instances, one entry each, by class name.
     */
    private final Map<String, H5Plugin> mMessageHandlers = Collections.synchronizedMap(new LinkedHashMap<String, H5Plugin>());
    private final Map<String, H5CallBackHandler> mResponseCallbacks = new ConcurrentHashMap<>();
    private final Map<String, H5CallBackHandler> mReturnCallbacks = new ConcurrentHashMap<>();
    private final Map<WebView, Boolean> mFinishedPages = Collections.synchronizedMap(new WeakHashMap<WebView, Boolean>());
    private final AtomicLong mUniqueId = new AtomicLong();
    private H5WebView mWebView;
    private List<H5Message> mStartupMessage;

    public static H5Bridge getInstance() {
        return INSTANCE;
    }

    public Map<String, H5Plugin> getMessageHandlerList() {
        return mMessageHandlers;
    }

    /**
     * Binds the page that native messages go to; until a new page has finished, they wait.
     */
    public synchronized void setH5WebView(H5WebView webView) {
        if (webView == mWebView) {
            return;
        }
        mWebView = webView;
        mStartupMessage = webView == null || mFinishedPages.containsKey(webView) ? null : new ArrayList<H5Message>();
    }

    public synchronized List<H5Message> getStartupMessage() {
        return mStartupMessage;
    }

    /**
     * Null once the bound page has finished loading: messages then go straight to it.
     */
    public synchronized void setStartupMessage(List<H5Message> startupMessage) {
        mStartupMessage = startupMessage;
        if (startupMessage == null && mWebView != null) {
            mFinishedPages.put(mWebView, true);
        }
    }

    /**
     * Calls a handler that the page registered; its reply, if any, goes to the callback.
     */
    public void callHandler(String func, String data, H5CallBackHandler callback) {
        H5Message message = new H5Message();
        message.handlerName = func;
        message.data = data;
        if (callback != null) {
            message.callbackId = "JAVA_CB_" + mUniqueId.incrementAndGet();
            mResponseCallbacks.put(message.callbackId, callback);
        }
        WebView webView;
        synchronized (this) {
            if (mStartupMessage != null) {
                mStartupMessage.add(message);
                return;
            }
            webView = mWebView;
        }
        dispatchMessage(webView, message);
    }

    public void dispatchMessage(final WebView webView, H5Message message) {
        String json = JSON.toJSONString(message.toJson(), SerializerFeature.BrowserCompatible);
        evaluate(webView, String.format(H5BridgeUtil.JS_HANDLE_MESSAGE_FROM_NATIVE, json));
    }

    /**
     * Asks the page for its queue of messages; they come back through handlerReturnData.
     */
    void fetchQueue(WebView webView, H5CallBackHandler onQueue) {
        mReturnCallbacks.put(H5BridgeUtil.FETCH_QUEUE, onQueue);
        evaluate(webView, H5BridgeUtil.JS_FETCH_QUEUE);
    }

    /**
     * The page's "yy://return/NAME/DATA", already decoded.
     */
    public void handlerReturnData(String url) {
        H5CallBackHandler callback = mReturnCallbacks.remove(H5BridgeUtil.getFunctionFromReturnUrl(url));
        if (callback != null) {
            callback.onCallBack(H5BridgeUtil.getDataFromReturnUrl(url));
        }
    }

    /**
     * The page's reply to a native call.
     */
    void onResponse(String responseId, String responseData) {
        H5CallBackHandler callback = mResponseCallbacks.remove(responseId);
        if (callback != null) {
            callback.onCallBack(responseData);
        }
    }

    private void evaluate(final WebView webView, final String script) {
        if (webView == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
