package com.torvetor.business.module.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * 启动页面的fragment
 */

public class StartpageFragment extends Fragment {
}
