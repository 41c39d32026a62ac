/*
 * Inflates the splash layout as this fragment's view. It adds no behaviour of its own beyond what
 * BaseFragment provides.
 */
package com.torvetor.business.module.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarevel.mobile.common.base.BaseFragment;
import com.torvetor.business.R;

public class SplashFragment extends BaseFragment {

    private static final String TAG = "SplashFragment";

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager, so it is not added to
        // container twice.
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

}
