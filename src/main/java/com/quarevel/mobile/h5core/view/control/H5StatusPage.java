/*
 * Shows a native status layer over the page. The constructor finds the text and the button once,
 * showStatus sets the text and reveals the layer, hideStatus takes it out of the layout, and
 * setClickButton gives the button its label and action.
 */
package com.quarevel.mobile.h5core.view.control;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quarevel.mobile.h5core.R;

/**
 * A native status over the page (layout h5_fragment's h5_status): a description and a button.
 */
public class H5StatusPage implements IErrorControl {

    private final View mRoot;
    private final TextView mDescription;
    private final Button mButton;

    public H5StatusPage(View root) {
        mRoot = root;
        mDescription = root.findViewById(R.id.h5_status_text);
        mButton = root.findViewById(R.id.h5_status_button);
    }

    @Override
    public void showStatus(int status, String errorDescription) {
        // The text goes in before the layer is shown, so the layer appears already holding the new
        // description.
        setErrorDescription(errorDescription);
        showStatus(status);
    }

    @Override
    public void showStatus(int status) {
        mRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideStatus() {
        mRoot.setVisibility(View.GONE);
    }

    @Override
    public void setErrorDescription(String errorDescription) {
        mDescription.setText(errorDescription);
    }

    @Override
    public void setClickButton(String buttonName, View.OnClickListener listener) {
        mButton.setText(buttonName);
        mButton.setOnClickListener(listener);
        // Once shown, the button stays visible; hideStatus hides only the root around it.
        mButton.setVisibility(View.VISIBLE);
    }

    @Override
    public View getRootView() {
        return mRoot;
    }
}
