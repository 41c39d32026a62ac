package com.quarevel.mobile.h5core.view.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface IFileChooser {
    // Legacy file chooser entry point
    void showFileChooser(ValueCallback uploadMsg, String acceptType);

    // Legacy file chooser entry point with capture hint
    void showFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

    // For Android 5.0+
    void showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void onChooseFileResult(int requestCode, int resultCode, Intent intent);
}
