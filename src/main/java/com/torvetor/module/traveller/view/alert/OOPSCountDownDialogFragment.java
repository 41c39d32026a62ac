/*
 * Shows an error message with a countdown clock and a single OK button, and closes itself when the
 * button is pressed or when the time runs out. newInstance makes the dialog non-cancelable and
 * stores the message and seconds in arguments. onCreate reads them, and onCreateView shows the
 * message and starts a CountDownClock with this fragment as listener. onTick redraws the clock
 * text, onFinish dismisses, and onDestroy cancels the clock and unregisters.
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
import com.torvetor.clock.CountDownClock;

/**
 * countdown Dialog
 */
public class OOPSCountDownDialogFragment extends DialogFragment implements View.OnClickListener, CountDownClock.ClockListener {

    public static final String FRAGMENT_TAG = "xGo_" + OOPSCountDownDialogFragment.class.getSimpleName();
    private static final String ARG_TIPS = "ARG_TIPS";
    private static final String ARG_SECONDS = "ARG_SECONDS";

    /**
     * Held as a long, so mSeconds * 1000 is computed in long arithmetic.
     */
    private long mSeconds;

    private String mTips;

    private CountDownClock mClock;

    private TextView mClockTv;
    private CautionsCountDownDialogFragment.OnButtonClickListener onButtonClickListener;

    public OOPSCountDownDialogFragment() {
        super();
    }

    /**
     * @param tips tips
     * @return OOPSCountDownDialogFragment
     */
    public static OOPSCountDownDialogFragment newInstance(@NonNull String tips, long seconds) {
        Bundle args = new Bundle();
        OOPSCountDownDialogFragment fragment = new OOPSCountDownDialogFragment();
        // Set on the instance before it is shown, so back presses and outside touches cannot close
        // it.
        fragment.setCancelable(false);
        args.putString(ARG_TIPS, tips);
        args.putLong(ARG_SECONDS, seconds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTips = getArguments().getString(ARG_TIPS);
            mSeconds = getArguments().getLong(ARG_SECONDS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_opps_countdown, container, false);

        view.findViewById(R.id.btn_oops_ok_1).setOnClickListener(OOPSCountDownDialogFragment.this);

        TextView tipsTv = (TextView) view.findViewById(R.id.tv_oops_tips_1);
        tipsTv.setText(mTips);

        mClockTv = (TextView) view.findViewById(R.id.tv_oops_clock_1);
        /** start countdown*/
        mClock = new CountDownClock(mSeconds * 1000, 1000);
        // seconds = 90 gives a 90000 ms run with a tick every 1000 ms.
        mClock.start().setOnCountDownListener(this);

        return view;
    }

    /**
     * stop countdown
     */
    @Override
    public void onDestroy() {
        // stop clock.
        mClock.cancel().removeOnCountDownListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The OK button reports through onNegativeButtonClicked, the only callback this dialog
        // uses, then dismisses.
        if (v.getId() == R.id.btn_oops_ok_1) {
            if (onButtonClickListener != null) {
                onButtonClickListener.onNegativeButtonClicked();
            }
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onButtonClickListener = null;
    }

    public void setOnButtonClickListener(CautionsCountDownDialogFragment.OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    public void onTick(long millisUntilFinished, long totalDurationMillis) {
        if (mClockTv != null) {

            // The division gives whole seconds for durationClock's formatting.
            mClockTv.setText(CountDownClock.durationClock(millisUntilFinished / 1000L));
        }
    }

    @Override
    public void onFinish() {
        // Timing out closes the dialog without notifying the listener; dismissAllowingStateLoss
        // keeps this from failing if the clock fires after the host saved its state.
        dismissAllowingStateLoss();
    }

    /**
     * Declares only the negative callback; the setter above takes
     * CautionsCountDownDialogFragment's interface instead.
     */
    public interface OnButtonClickListener {

        void onNegativeButtonClicked();
    }
}
