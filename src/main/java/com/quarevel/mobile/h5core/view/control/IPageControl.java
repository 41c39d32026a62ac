package com.quarevel.mobile.h5core.view.control;

import android.app.Activity;
import android.content.Context;

/**
 * What a page shows around its content: the title bar, the status page, the loading sign, toasts.
 */
public interface IPageControl {

    INbControl getNbBar();

    IErrorControl getStatusPage();

    void toast(String message);

    Context getContext();

    Activity getActivity();

    void setTitle(String title);

    void showLoading();

    void hideLoading();
}
