/*
 * Shows a ban notice built from the dialog_prohibit layout. The constructor finds the four text
 * views and makes the OK button dismiss the dialog. setData then fills the texts and makes the
 * call text dial the given number, so it has to run before the dialog is shown for those to be
 * set.
 */
package com.torvetor.business.utils.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quarevel.mobile.common.base.BaseDialog;
import com.quarevel.mobile.h5core.core.util.common.H5DeviceUtil;
import com.torvetor.business.R;

/**
 * Tells the user that their account is banned: why, until when, and how to call the service.
 */
public class ProhibitDialog extends BaseDialog {

    private final TextView mTips;
    private final TextView mReason;
    private final TextView mExpired;
    private final TextView mCall;

    public ProhibitDialog(Activity activity) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.dialog_prohibit);
        // Back presses and outside taps do not close it, leaving the OK button to do so.
        setCancelable(false);
        mTips = findViewById(R.id.tv_prohibit_tips);
        mReason = findViewById(R.id.tv_prohibit_reason);
        mExpired = findViewById(R.id.tv_prohibit_expired);
        mCall = findViewById(R.id.tv_prohibit_call);
        findViewById(R.id.tv_prohibit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setData(boolean forever, String banExpired, String tips, String reason, final String servicePhone) {
        mTips.setText(tips);
        mReason.setText(reason);
        // A permanent ban gets the fixed text; otherwise banExpired is formatted into the
        // prohibit_until string.
        mExpired.setText(forever ? getContext().getString(R.string.prohibit_forever)
                : getContext().getString(R.string.prohibit_until, banExpired));
        mCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is captured when setData runs; HomeActivity passes an empty string
                // when no static config is found.
                H5DeviceUtil.callPhone(getContext(), servicePhone);
            }
        });
    }
}
