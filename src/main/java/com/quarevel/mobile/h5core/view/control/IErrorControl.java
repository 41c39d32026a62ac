package com.quarevel.mobile.h5core.view.control;

import android.view.View;

public interface IErrorControl {

    /**
     * Show page status.
     *
     * @param status           page status code.
     * @param errorDescription the error description.
     */
    void showStatus(int status, String errorDescription);
    /**
     * Show page status.
     *
     * @param status page status code.
     */
    void showStatus(int status);

    /**
     * Hide page status.
     */
    void hideStatus();

    /**
     * Set error description.
     *
     * @param errorDescription the error description.
     */
    void setErrorDescription(String errorDescription);

    void setClickButton(String buttonName, View.OnClickListener listener);

    View getRootView();
}
