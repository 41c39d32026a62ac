/*
 * Builds the page: an H5WebView made in code inside h5_web_container, with title bar, progress
 * bar, loading view and status page around it. Loading and lifecycle are handed to an
 * H5LoaderManager. The fragment acts as its own page control and file chooser, so plug-ins reach
 * the title bar and loading view through getPageControl. On resume it binds its web view to
 * H5Bridge. Results with the file-chooser request code are kept here; other results and all
 * permission results go to the loader manager.
 */
package com.quarevel.mobile.h5core.view.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quarevel.mobile.h5core.R;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5Bridge;
import com.quarevel.mobile.h5core.view.control.H5NbBar;
import com.quarevel.mobile.h5core.view.control.H5StatusPage;
import com.quarevel.mobile.h5core.view.control.IErrorControl;
import com.quarevel.mobile.h5core.view.control.INbControl;
import com.quarevel.mobile.h5core.view.control.IPageControl;
import com.quarevel.mobile.h5core.view.webview.H5LoaderManager;
import com.quarevel.mobile.h5core.view.webview.H5WebView;
import com.quarevel.mobile.h5core.view.webview.IActivityResult;
import com.quarevel.mobile.h5core.view.webview.IFileChooser;

/**
 * A web page with its title bar, progress bar and status page. Its arguments: url, showTitleBar,
 * backgroundColor. The host hands on Back (onBackPressed) and its activity and permission results
 * (IActivityResult), which reach the plug-ins and the file chooser.
 */
public class H5Fragment extends Fragment implements IH5Fragment, IPageControl, IFileChooser, IActivityResult {

    /**
     * onResult sends results with any other request code to the loader manager.
     */
    private static final int REQUEST_FILE_CHOOSER = 0x5f1;

    private H5WebView mWebView;
    private ProgressBar mProgressBar;
    private View mLoading;
    private INbControl mNbBar;
    private IErrorControl mStatusPage;
    private H5LoaderManager mLoaderManager;
    /**
     * One of these two is set per choice: the single-uri callback of the older path, or the
     * uri-array one of showFileChooser(WebView, ...).
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;

    public static H5Fragment newInstance(Bundle args) {
        H5Fragment fragment = new H5Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.h5_fragment, container, false);
        // A new web view is made for each view creation and destroyed in onDestroyView.
        mWebView = new H5WebView(inflater.getContext());
        ((FrameLayout) view.findViewById(R.id.h5_web_container)).addView(mWebView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mProgressBar = view.findViewById(R.id.h5_progress);
        mLoading = view.findViewById(R.id.h5_loading);
        mStatusPage = new H5StatusPage(view.findViewById(R.id.h5_status));
        mNbBar = new H5NbBar(view.findViewById(R.id.h5_title_bar));
        // The back icon goes back in the page history or off the error page; with nothing to go
        // back to, it finishes the activity.
        mNbBar.getViewHolder().nbLeftIv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onBackPressed()) {
                    getActivity().finish();
                }
            }
        });
        // The second left icon closes the screen without going back.
        mNbBar.getViewHolder().nbLeftIv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The loader manager gets the arguments bundle and the web view, and starts loading before
        // the view is returned.
        mLoaderManager = new H5LoaderManager(this, getArguments(), mWebView);
        mLoaderManager.loadPage();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Native messages go to the page in front.
        H5Bridge.getInstance().setH5WebView(mWebView);
        // While this page has not finished loading, the bridge holds native messages for it.
        mLoaderManager.onResume();
    }

    @Override
    public void onPause() {
        mLoaderManager.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mLoaderManager.onDestroy();
        mWebView.destroy();
        super.onDestroyView();
    }

    /**
     * @return whether the page went back in its history (or off its error page)
     */
    public boolean onBackPressed() {
        return mLoaderManager.onBackPressed();
    }

    @Override
    public IPageControl getPageControl() {
        return this;
    }

    @Override
    public H5WebView getH5WebView() {
        return mWebView;
    }

    @Override
    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    @Override
    public IFileChooser getFileChooser() {
        return this;
    }

    @Override
    public INbControl getNbBar() {
        return mNbBar;
    }

    @Override
    public IErrorControl getStatusPage() {
        return mStatusPage;
    }

    @Override
    public void toast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setTitle(String title) {
        mNbBar.setTitle(title);
    }

    @Override
    public void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void showFileChooser(ValueCallback uploadMsg, String acceptType) {
        // Raw-typed entry, treated as a single-uri callback with no capture value.
        showFileChooser((ValueCallback<Uri>) uploadMsg, acceptType, null);
    }

    @Override
    public void showFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        openFileChooser(acceptType);
    }

    @Override
    public void showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        mFilePathCallback = filePathCallback;
        String[] types = fileChooserParams.getAcceptTypes();
        openFileChooser(types != null && types.length > 0 ? types[0] : null);
    }

    private void openFileChooser(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        // The activity starts it, so the result comes back through H5Activity.onActivityResult and
        // onResult with REQUEST_FILE_CHOOSER unchanged.
        getActivity().startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE_CHOOSER);
    }

    /**
     * Gives the page the chosen file, or none when the choice was cancelled.
     */
    @Override
    public void onChooseFileResult(int requestCode, int resultCode, Intent intent) {
        // A cancel or a result without data gives null; the array callback then receives null, not
        // an empty array.
        Uri uri = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
        }
        // Both are cleared so each callback is answered once.
        mFilePathCallback = null;
        mUploadMessage = null;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Only the file chooser's code is kept here; every other code belongs to the loader
        // manager.
        if (requestCode == REQUEST_FILE_CHOOSER) {
            onChooseFileResult(requestCode, resultCode, data);
        } else {
            mLoaderManager.onResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mLoaderManager.onPermissionsResult(requestCode, permissions, grantResults);
    }
}
