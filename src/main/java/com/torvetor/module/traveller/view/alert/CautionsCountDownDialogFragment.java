/*
 * Shows a caution with a live countdown and a count, and hands a yes or no choice back to the
 * host. newInstance packs the seconds and times into arguments, onCreate reads them back, and
 * onCreateView wires both buttons, prints the times, then starts a CountDownClock with this
 * fragment as its listener. onTick rewrites the remaining seconds and onFinish hides them.
 * onDestroyView cancels the clock, so each view gets its own clock. The host listener is set from
 * outside and cleared on detach.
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
public class CautionsCountDownDialogFragment extends DialogFragment implements View.OnClickListener, CountDownClock.ClockListener {

    public static final String FRAGMENT_TAG = "xGo_" + CautionsCountDownDialogFragment.class.getSimpleName();
    private static final String ARG_SECONDS = "ARG_SECONDS";
    private static final String ARG_TIMES = "ARG_TIMES";

    /**
     * Countdown length in whole seconds; stays 0 when no arguments were set.
     */
    private int mSeconds;
    private int mTimes;

    private CountDownClock mClock;

    private TextView secondsTv;
    private TextView timesTv;
    /**
     * Held only in this field, not in the arguments, so after the fragment is recreated it is null
     * until the host sets it again.
     */
    private OnButtonClickListener onButtonClickListener;

    public CautionsCountDownDialogFragment() {
    }

    /**
     * dialog build
     *
     * @return CautionsCountDownDialogFragment
     */
    public static CautionsCountDownDialogFragment newInstance(int seconds, int times) {
        Bundle args = new Bundle();
        CautionsCountDownDialogFragment fragment = new CautionsCountDownDialogFragment();
        args.putInt(ARG_SECONDS, seconds);
        args.putInt(ARG_TIMES, times);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSeconds = getArguments().getInt(ARG_SECONDS);
            mTimes = getArguments().getInt(ARG_TIMES);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cautions_countdown, container, false);

        view.findViewById(R.id.btn_cautions_no).setOnClickListener(this);
        view.findViewById(R.id.btn_cautions_yes).setOnClickListener(this);

        secondsTv = (TextView) view.findViewById(R.id.tv_cautions_seconds);
        timesTv = (TextView) view.findViewById(R.id.tv_cautions_times);
        // Concatenating with an empty string passes text; handing the int itself to setText would
        // be read as a string resource id.
        timesTv.setText(mTimes + "");

        /** start countdown*/
        mClock = new CountDownClock(mSeconds * 1000, 1000);
        // Built from the arguments read in onCreate: seconds = 30 gives a 30000 ms run ticking
        // every 1000 ms.
        mClock.start().setOnCountDownListener(this);

        return view;
    }

    /**
     * stop countdown
     */
    @Override
    public void onDestroyView() {
        // stop clock.
        mClock.cancel().removeOnCountDownListener(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons first notify the listener, if any, then close the dialog with
        // dismissAllowingStateLoss, which does not fail when the host has already saved its state.
        if (id == R.id.btn_cautions_no) {
            if (onButtonClickListener != null) {
                onButtonClickListener.onNegativeButtonClicked();
            }
            dismissAllowingStateLoss();
        } else if (id == R.id.btn_cautions_yes) {
            if (onButtonClickListener != null) {
                onButtonClickListener.onPositiveButtonClicked();
            }
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onButtonClickListener = null;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    public void onTick(long millisUntilFinished, long totalDurationMillis) {
        if (secondsTv != null) {
            // Integer division truncates, so 29500 ms left shows as 29.
            secondsTv.setText(String.valueOf(millisUntilFinished / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (secondsTv != null) {
            secondsTv.setVisibility(View.GONE);
        }
    }

    public interface OnButtonClickListener {

        void onNegativeButtonClicked();

        void onPositiveButtonClicked();
    }
}
