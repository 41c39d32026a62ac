package com.quarevel.mobile.h5core.view.base;

import android.widget.ProgressBar;

import com.quarevel.mobile.h5core.view.control.IPageControl;
import com.quarevel.mobile.h5core.view.webview.H5WebView;
import com.quarevel.mobile.h5core.view.webview.IFileChooser;

/**
 * A page: its WebView, its progress bar, its controls and its file chooser.
 */
public interface IH5Fragment {

    IPageControl getPageControl();

    H5WebView getH5WebView();

    ProgressBar getProgressBar();

    IFileChooser getFileChooser();
}
