/*
 * Abstract fragment base that reads an integer status from its arguments when created and requires
 * its host activity to implement StatusChangedListener. It holds the listener only between attach
 * and detach. Toasts and posted runnables go through the hosting activity and are dropped silently
 * while the fragment has no activity.
 */
package com.torvetor.module.traveller.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.quarevel.mobile.common.base.BaseFragment;

public abstract class BaseStatusFragment extends BaseFragment {

    public static final String ARG_BASE_STATUS = "ARG_BASE_STATUS";

    private static final String TAG = "SSSS_BaseStatusFragment";

    protected int mStatus;

    protected StatusChangedListener mListener;

    public interface StatusChangedListener {
        void onStatusChanged(int currentStatus, int nextStatus, Bundle extras);
    }

    public BaseStatusFragment() {
        super();
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so arguments without ARG_BASE_STATUS
            // leave the status at 0, the same as having no arguments.
            mStatus = bundle.getInt(ARG_BASE_STATUS);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StatusChangedListener) {
            mListener = (StatusChangedListener) context;
        } else {
            // Attaching to a host that lacks the listener fails at once rather than leaving
            // mListener null while attached.
            throw new RuntimeException(context.toString() + " must implement BaseStatusFragment.StatusChangedListener");
        }
    }

    @Override
    public void showLoadDialog() {

    }

    @Override
    public void showToast(CharSequence text) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(int textId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), textId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void post(Runnable runnable) {
        if (getActivity() != null) {
            // Runs inline when already on the UI thread, otherwise queues the runnable on it.
            getActivity().runOnUiThread(runnable);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment keeps no reference to the activity; mListener is only
        // non-null between onAttach and onDetach.
        mListener = null;
    }
}
