/*
 * Turns the pause, resume and hidden callbacks a fragment forwards into one visible flag and calls
 * the fragment back only when that flag changes. onActivityCreated must be forwarded before the
 * first resume so the saved state is there for the first visible dispatch.
 */
package com.quarevel.mobile.common.base.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Tracks a fragment's visibility from its lifecycle, calls onLazyInitView the first time it is
 * visible, and posts work to the main thread.
 */
public class SupportFragmentDelegate {

    private final ISupportFragment mSupport;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mVisible;
    private boolean mLazyInited;
    private Bundle mSavedInstanceState;

    public SupportFragmentDelegate(ISupportFragment support) {
        mSupport = support;
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
    }

    public void onResume() {
        // mSupport must also be a Fragment; the cast fails for any other ISupportFragment.
        if (!((Fragment) mSupport).isHidden()) {
            dispatchVisible(true);
        }
    }

    public void onPause() {
        dispatchVisible(false);
    }

    public void onHiddenChanged(boolean hidden) {
        // A hidden change while paused is ignored, since onResume checks isHidden itself.
        if (((Fragment) mSupport).isResumed()) {
            dispatchVisible(!hidden);
        }
    }

    private void dispatchVisible(boolean visible) {
        // Repeated states are dropped: onPause after onHiddenChanged(true) sends no second
        // onSupportInvisible.
        if (mVisible == visible) {
            return;
        }
        mVisible = visible;
        if (visible) {
            if (!mLazyInited) {
                // Set before the call, so the lazy init runs at most once per delegate across
                // later pause and resume cycles.
                mLazyInited = true;
                // Gets the state stored by onActivityCreated, null on a fresh start.
                mSupport.onLazyInitView(mSavedInstanceState);
            }
            mSupport.onSupportVisible();
        } else {
            mSupport.onSupportInvisible();
        }
    }

    public boolean isSupportVisible() {
        return mVisible;
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
