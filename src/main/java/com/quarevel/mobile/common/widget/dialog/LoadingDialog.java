/*
 * Static factories build a loading dialog: create inflates dialog_loading_layout, optionally
 * replaces the tv_msg text, and returns an unshown LoadingDialog styled with
 * LoadingProgressDialog. The two-argument create passes a null message, so the layout's own text
 * is kept.
 */
package com.quarevel.mobile.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarevel.mobile.common.R;
import com.quarevel.mobile.common.base.BaseDialog;

public class LoadingDialog extends BaseDialog {
    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public LoadingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static Dialog create(Context context, boolean cancelable) {
        return create(context, null, cancelable);
    }

    public static Dialog create(Context context, String msg, boolean cancelable) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Inflated without a parent; the MATCH_PARENT params given to setContentView below size it
        // instead.
        View view = View.inflate(context, R.layout.dialog_loading_layout, null);

        TextView message = (TextView) view.findViewById(R.id.tv_msg);
        // A null or empty msg leaves the layout's default text in place.
        if (!TextUtils.isEmpty(msg)){
            message.setText(msg);
        }
        LoadingDialog dialog = new LoadingDialog(context, R.style.LoadingProgressDialog);
        // cancelable decides whether the back key can close the dialog; callers must still call
        // show() on the result.
        dialog.setCancelable(cancelable);
        dialog.setContentView(view, params);

        return dialog;
    }
}
