/*
 * Shows a one-message alert built with CommonDialog, with the auto-cancelled text and an OK
 * button, and takes the fragment off its activity when that button reports a positive click. The
 * fragment takes no arguments and keeps no state, so the empty Bundle from newInstance only gives
 * the framework something to restore.
 */
package com.torvetor.module.traveller.view.alert;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.quarevel.mobile.common.widget.dialog.CommonDialog;
import com.torvetor.R;

/**
 * auto cancelled dialog
 */
public class AutoCancelledDialogFragment extends DialogFragment {

    public static final String FRAGMENT_TAG = AutoCancelledDialogFragment.class.getSimpleName();

    public static AutoCancelledDialogFragment newInstance() {
        Bundle args = new Bundle();
        AutoCancelledDialogFragment fragment = new AutoCancelledDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new CommonDialog
                .Builder(getActivity())
                .setContent(getString(R.string.auto_cancelled))
                .setLeftButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removal happens only when the click arrives as BUTTON_POSITIVE while the
                        // fragment is still attached; commitAllowingStateLoss lets the removal go
                        // through even after the activity has saved its state.
                        if (which == DialogInterface.BUTTON_POSITIVE && getActivity() != null) {
                            // remove me
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .remove(AutoCancelledDialogFragment.this).commitAllowingStateLoss();
                        }
                    }
                })
                .create();
    }

}
