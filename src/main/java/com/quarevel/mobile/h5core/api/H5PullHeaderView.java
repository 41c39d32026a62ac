package com.quarevel.mobile.h5core.api;

import android.view.View;

/**
 * The header that a pull to refresh shows above a page.
 */
public interface H5PullHeaderView {

    View getContentView();

    void showFinish();

    void showLoading();

    void showOpen(int color);

    void showOver();

    void onRefreshFinish();

    void setLastRefresh();

    void onProgressUpdate(int progress);
}
