/*
 * WebChromeClient that forwards file choosing, progress, titles and console messages to an
 * ILoadPage, and answers geolocation prompts with its own dialog. The two openFileChooser
 * overloads carry no @Override because they are not part of the public WebChromeClient API; they
 * match the names older WebView versions look up, while onShowFileChooser serves API 21 and above.
 */
package com.quarevel.mobile.h5core.view.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class H5WebChromeClient extends WebChromeClient {

    private ILoadPage loadPage;

    public H5WebChromeClient(ILoadPage loadPage) {
        this.loadPage = loadPage;
    }

    // Legacy file chooser entry point
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        loadPage.getFileChooser().showFileChooser(uploadMsg, acceptType);
    }

    // Legacy file chooser entry point with capture hint
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        loadPage.getFileChooser().showFileChooser(uploadMsg, acceptType, capture);
    }

    // For Android 5.0+
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true tells the WebView that the chooser will deliver the result through
        // filePathCallback later.
        loadPage.getFileChooser().showFileChooser(webView, filePathCallback, fileChooserParams);
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        loadPage.onProgressChanged(view, newProgress);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // The user is asked every time. OK grants, while Cancel or dismissing the dialog denies.
        // The false third argument means the answer is not retained, so the same origin is
        // prompted again next time.
        new AlertDialog.Builder(loadPage.getFragment().getPageControl().getActivity())
                .setMessage(origin + " wants to use your location.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The title is paired with the WebView's current URL, not with a URL passed in by the
        // callback.
        loadPage.onReceivedTitle(view.getUrl(), title);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Null or empty messages get the default handling; any other message goes to ILoadPage,
        // and returning true marks it as handled by this client.
        if (consoleMessage == null || TextUtils.isEmpty(consoleMessage.message())) {
            return super.onConsoleMessage(consoleMessage);
        } else {
            loadPage.onConsoleMessage(consoleMessage);
            return true;
        }
    }
}
