/*
 * Supplies a pull-to-refresh header whose getContentView returns null and whose state and progress
 * callbacks do nothing, so code using it gets no header view.
 */
package com.quarevel.mobile.h5core.api.impl;

import android.view.View;

import com.quarevel.mobile.h5core.api.H5PullHeaderView;

public class H5PullHeaderViewImpl implements H5PullHeaderView {
    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void showFinish() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showOpen(int color) {

    }

    @Override
    public void showOver() {

    }

    @Override
    public void onRefreshFinish() {

    }

    @Override
    public void setLastRefresh() {

    }

    @Override
    public void onProgressUpdate(int progress) {

    }
}
