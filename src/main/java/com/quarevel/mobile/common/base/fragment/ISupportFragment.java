/*
 * Contract for fragments that need lazy first-time view setup and visibility callbacks, each
 * backed by a SupportFragmentDelegate.
 */
package com.quarevel.mobile.common.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

public interface ISupportFragment {

    SupportFragmentDelegate getSupportDelegate();

    void onLazyInitView(@Nullable Bundle savedInstanceState);

    void onSupportVisible();

    void onSupportInvisible();

    boolean isSupportVisible();

    void post(Runnable runnable);
}
