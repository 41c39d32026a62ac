/*
 * Keeps one Facebook CallbackManager per caller tag in a process-wide singleton. The same tag gets
 * the same manager until remove drops it.
 */
package com.torvetor.business.utils;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.facebook.CallbackManager;

public final class FacebookCallbackUtils {
    private ArrayMap<Object, CallbackManager> mCallBack = new ArrayMap<>();

    /**
     * The JVM initializes the holder class once, on the first getInstance call, so the single
     * instance is created lazily.
     */
    private static final class InstanceHolder {
        final static FacebookCallbackUtils INSTANCE = new FacebookCallbackUtils();
    }

    public static FacebookCallbackUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private FacebookCallbackUtils() {
    }

    public final CallbackManager get(@NonNull Object tag) {
        CallbackManager manager = mCallBack.get(tag);
        if (manager == null) {
            manager = CallbackManager.Factory.create();
            mCallBack.put(tag, manager);
        }
        return manager;
    }

    public final void remove(@NonNull Object tag) {
        mCallBack.remove(tag);
    }
}
