/*
 * Shows a caution message passed in as a string, with yes and no buttons, and reports the choice
 * to a host listener. newInstance stores the message in arguments, onCreate reads it back, and
 * onCreateView puts it in the tips view and wires both buttons to onClick. The listener type is
 * the one nested in CautionsCountDownDialogFragment, so one host implementation can serve both
 * dialogs.
 */
package com.torvetor.module.traveller.view.alert;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvetor.R;

/**
 * confirm fragment
 */
public class CautionsDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final String FRAGMENT_TAG = "xGo_" + CautionsDialogFragment.class.getSimpleName();

    private static final String ARG_TIPS = "ARG_TIPS";

    private String mTips;
    /**
     * Not kept in the arguments and cleared in onDetach, so a host must set it again whenever the
     * fragment is attached anew.
     */
    private CautionsCountDownDialogFragment.OnButtonClickListener onButtonClickListener;

    public CautionsDialogFragment() {
    }

    /**
     * dialog build
     *
     * @return CautionsDialogFragment
     */
    public static CautionsDialogFragment newInstance(@NonNull String tips) {
        Bundle args = new Bundle();
        CautionsDialogFragment fragment = new CautionsDialogFragment();
        args.putString(ARG_TIPS, tips);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTips = getArguments().getString(ARG_TIPS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cautions, container, false);

        view.findViewById(R.id.btn_cautions_no_1).setOnClickListener(this);
        view.findViewById(R.id.btn_cautions_yes_1).setOnClickListener(this);

        TextView tipsTv = (TextView) view.findViewById(R.id.tv_cautions_tips_1);
        tipsTv.setText(mTips);

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each button notifies the listener, if present, before closing; unlike the countdown
        // dialog this uses plain dismiss, which is subject to the fragment manager's state-saving
        // rules.
        if (id == R.id.btn_cautions_no_1) {
            if (onButtonClickListener != null) {
                onButtonClickListener.onNegativeButtonClicked();
            }
            dismiss();
        } else if (id == R.id.btn_cautions_yes_1) {
            if (onButtonClickListener != null) {
                onButtonClickListener.onPositiveButtonClicked();
            }
            dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onButtonClickListener = null;
    }

    /**
     * Takes CautionsCountDownDialogFragment.OnButtonClickListener, not the interface declared at
     * the bottom of this class.
     */
    public void setOnButtonClickListener(CautionsCountDownDialogFragment.OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {

        void onNegativeButtonClicked();

        void onPositiveButtonClicked();
    }
}
