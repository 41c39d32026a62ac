/*
 * A fragment with no UI that issues the runtime permission request and sorts the system's answers.
 * requestPermission stores the listener and asks the system. onRequestPermissionsResult then puts
 * each permission in a granted, rationale or denied list and reports them to that listener,
 * granted first.
 */
package com.quarevel.mobile.common.permission;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于授权的Fragment
 */

public class PermissionFragment extends Fragment {

    public static final int PERMISSION_REQUEST = 100;
    private IPermissionListener mListener;
    private List<String> mGrantedList;
    private List<String> mDeniedList;
    private List<String> mShouldRationaleList;

    public static PermissionFragment getInstance() {
        return new PermissionFragment();
    }

    /**
     * The listener is kept in a field, so a second call before the result arrives replaces it.
     */
    public void requestPermission(String[] permission, IPermissionListener listener) {
        mListener = listener;
        this.requestPermissions(permission, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A fragment that the system made anew (the activity was recreated) has no listener.
        if (mListener == null) {
            return;
        }
        int length = grantResults.length;
        if (null == mGrantedList) {
            mGrantedList = new ArrayList<>();
        }
        if (null == mDeniedList) {
            mDeniedList = new ArrayList<>();
        }
        if (null == mShouldRationaleList) {
            mShouldRationaleList = new ArrayList<>();
        }
        // The three lists are reused across results and are the same objects handed to the
        // listener, so a later result clears what an earlier listener received.
        clearList(mGrantedList, mDeniedList, mShouldRationaleList);
        // Example: results for A, B and C of granted, denied with rationale, and denied without
        // rationale put A in granted, B in shouldRationale and C in denied. An empty result array
        // still calls both callbacks with empty lists.
        for (int i = 0; i < length; i++) {
            String permission = permissions[i];

            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mGrantedList.add(permission);
            } else if (shouldShowRequestPermissionRationale(permission)) {
                mShouldRationaleList.add(permission);
            } else {
                mDeniedList.add(permission);
            }
        }
        mListener.granted(mGrantedList);
        mListener.denied(mDeniedList, mShouldRationaleList);
    }

    /**
     * 清空list数据
     */
    @SafeVarargs
    private final void clearList(List<String>... permission) {
        for (List<String> list : permission) {
            list.clear();
        }
    }
}
