/*
 * Wires a WebView to a page-load handler and drives it through its life. The constructor builds a
 * PageLoad for the fragment, installs WebView and Chrome clients that forward to it, sets itself
 * as download listener, runs each bridge plugin's onPrepare, applies the title-bar flag from the
 * bundle, then registers the page plugin. loadPage must be called afterwards to load the bundle's
 * "url". Back presses go to the WebView history. Lifecycle events, activity results and permission
 * results go to the plugins in the bridge's handler map, each dispatch wrapped in try/catch.
 */
package com.quarevel.mobile.h5core.view.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.WorkerThread;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;

import com.quarevel.mobile.h5core.R;
import com.quarevel.mobile.h5core.bridge.base.H5Plugin;
import com.quarevel.mobile.h5core.bridge.callback.H5BaseCallback;
import com.quarevel.mobile.h5core.bridge.callback.H5PageCallback;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5Bridge;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5PluginManager;
import com.quarevel.mobile.h5core.bridge.plugin.H5PagePlugin;
import com.quarevel.mobile.h5core.core.util.common.H5Log;
import com.quarevel.mobile.h5core.core.util.common.H5Utils;
import com.quarevel.mobile.h5core.view.base.IH5Fragment;

import java.util.Collections;

public class H5LoaderManager implements IActivityResult, DownloadListener {

    private Bundle bundle;
    private IH5Fragment h5Fragment;
    public H5WebView h5WebView;
    private PageLoad pageLoad;

    public H5LoaderManager(IH5Fragment h5Fragment, Bundle bundle, H5WebView h5WebView) {
        this.h5Fragment = h5Fragment;
        this.bundle = bundle;
        this.h5WebView = h5WebView;
        // initWebView must run first because it creates pageLoad, which initView dereferences;
        // swapping the two calls throws NullPointerException.
        initWebView();
        initView(bundle);
        registerPlugin();
    }

    private void registerPlugin() {
        H5PluginManager.getInstance().addPlugin(H5PagePlugin.getConfig());
    }

    private void initView(Bundle bundle) {
        //是否显示标题栏
        if (bundle != null) {
            // Defaults to true, so a bundle without the key keeps the title bar visible; with a
            // null bundle the bar is left as it is.
            boolean showTitleBar = bundle.getBoolean("showTitleBar", true);
            pageLoad.getFragment().getPageControl().getNbBar().setVisibility(showTitleBar);
        }

    }


    private void initWebView() {
        pageLoad = new PageLoad(h5Fragment);
        h5WebView.setWebViewClient(new H5WebviewClient(pageLoad));
        h5WebView.setWebChromeClient(new H5WebChromeClient(pageLoad));
        h5WebView.setDownloadListener(this);
        //plugin中onPrepare
        onPrepare();
    }

    @WorkerThread
    private void onPrepare() {
        // Null entries in the handler map are skipped; each plugin's onPrepare goes through
        // runNotOnMain, and an exception from that call is printed while the loop moves on.
        for (final H5Plugin h5Plugin : H5Bridge.getInstance().getMessageHandlerList().values()) {
            if (h5Plugin == null) {
                continue;
            }
            try {
                H5Utils.runNotOnMain(new Runnable() {
                    @Override
                    public void run() {
                        h5Plugin.onPrepare();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadPage() {
        // Without a bundle there is no URL to load, so a data-error toast is shown and the hosting
        // activity is finished.
        if (bundle == null) {
            h5Fragment.getPageControl().toast(h5Fragment.getPageControl().getContext().getString(R.string.status_data_error));
            h5Fragment.getPageControl().getActivity().finish();
        } else {
            // A missing key gives white; a failure while reading or applying the colour is caught
            // so that the URL load below still happens.
            try {
                //设置背景颜色
                int backgroundColor = bundle.getInt("backgroundColor", Color.WHITE);
                h5WebView.setBackgroundColor(backgroundColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            h5WebView.loadUrl(bundle.getString("url"));
        }
    }

    public void setHasConfig(boolean hasConfig) {
        pageLoad.setHasConfig(hasConfig);
    }

    /**
     * retry=true reloads the current URL. Otherwise hasErrorPage first gets a chance to skip a
     * failed entry; if it finds none, the WebView steps back one page, or the activity finishes
     * when there is nothing to go back to.
     */
    public void loadLastPage(boolean retry) {
        if (retry) {
            h5WebView.loadUrl(h5WebView.getUrl());
        } else {
            if (!hasErrorPage()) {
                if (h5WebView.canGoBack()) {
                    h5WebView.goBack();
                } else {
                    h5Fragment.getPageControl().getActivity().finish();
                }
            }
        }
    }

    /**
     * Returns true when the press was consumed, either because hasErrorPage already navigated or
     * finished the activity or because the WebView stepped back; false leaves the press to the
     * caller.
     */
    public boolean onBackPressed() {
        if (hasErrorPage()) {
            return true;
        } else if (h5WebView.canGoBack()) {
            h5WebView.goBack();
            return true;
        }
        return false;
    }

    private boolean hasErrorPage() {
        // Not a pure check: when the entry just before the current one has the URL pageLoad
        // reports as failing, it jumps two entries back past the current page and the failed one,
        // or finishes the activity when history holds two entries or fewer. Example: history [A,
        // B(failed), C] with current index 2 gives size 3 > 2, so goBackOrForward(-2) lands on A.
        // A null failing URL never matches.
        WebBackForwardList history = h5WebView.copyBackForwardList();
        int current = history.getCurrentIndex();
        if (history.getSize() > 0 && history.getItemAtIndex(current - 1) != null && history.getItemAtIndex(current - 1).getUrl().equals(pageLoad.getFailingUrl())) {
            if (history.getSize() > 2) {
                h5WebView.goBackOrForward(-2);
            } else {
                h5Fragment.getPageControl().getActivity().finish();
            }
            return true;
        }
        return false;
    }

    /**
     * The WebView resumes first, then a new H5PageCallback is told the page resumed; a failure
     * there is logged, not rethrown.
     */
    public void onResume() {
        h5WebView.onResume();
        H5BaseCallback h5PageCallback = new H5PageCallback();
        try {
            h5PageCallback.onPageResume();
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.e("onPageResume Exception: ", e.getMessage());
        }
    }

    public void onPause() {
        // The WebView pauses first, then a new H5PageCallback is told the page paused; a failure
        // there is logged, not rethrown.
        h5WebView.onPause();
        H5BaseCallback h5PageCallback = new H5PageCallback();
        try {
            h5PageCallback.onPagePause();
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.e("onPagePause Exception: ", e.getMessage());
        }
    }

    public void onDestroy() {
        // The null check only guards history clearing; plugins are released either way.
        if (h5WebView != null) {
            h5WebView.clearHistory();
        }
        onRelease();
    }

    @WorkerThread
    private void onRelease() {
        // Null plugins are skipped; each remaining one has its onRelease dispatched through
        // runNotOnMain, and a failure there is logged while the loop continues.
        for (final H5Plugin h5Plugin : H5Bridge.getInstance().getMessageHandlerList().values()) {
            try {
                if (h5Plugin != null) {
                    H5Utils.runNotOnMain(new Runnable() {
                        @Override
                        public void run() {
                            h5Plugin.onRelease();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                H5Log.e("H5LoaderManager", "exception detail", e);
            }
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Every non-null plugin receives the same result, and an exception from one plugin is
        // logged so the others are still called.
        for (H5Plugin h5Plugin : Collections.synchronizedMap(H5Bridge.getInstance().getMessageHandlerList()).values()) {
            try {
                if (h5Plugin != null)
                    h5Plugin.onGetResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
                H5Log.e("H5LoaderManager", "exception detail", e);
            }
        }
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every non-null plugin gets the same permission outcome; one plugin's failure is logged
        // without stopping the loop.
        for (H5Plugin h5Plugin : H5Bridge.getInstance().getMessageHandlerList().values()) {
            try {
                if (h5Plugin != null)
                    h5Plugin.onPermissionsResult(requestCode, permissions, grantResults);
            } catch (Exception e) {
                e.printStackTrace();
                H5Log.e("H5LoaderManager", "exception detail", e);
            }
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Downloads are not handled in-app: the URL is offered to any activity that can view it,
        // and if none exists the error is only logged.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            h5Fragment.getPageControl().getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            H5Log.e("H5LoaderManager", "no app for the download", e);
        }
    }
}
