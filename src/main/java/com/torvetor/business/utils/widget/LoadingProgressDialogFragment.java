/*
 * Wraps the shared loading dialog in a DialogFragment, so the fragment manager shows and dismisses
 * it; onCreateDialog builds it with LoadingDialog.create for the hosting activity.
 */
package com.torvetor.business.utils.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.quarevel.mobile.common.widget.dialog.LoadingDialog;

/**
 * The loading dialog as a fragment.
 */
public class LoadingProgressDialogFragment extends DialogFragment {

    public static LoadingProgressDialogFragment newInstance() {
        return new LoadingProgressDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return LoadingDialog.create(getActivity(), false);
    }
}
