/*
 * Fluent entry point for runtime permissions: with picks the host activity, permissions stores the
 * array, and request delivers the outcome to a listener. Below Android 6.0 every permission is
 * reported granted at once. Otherwise a headless PermissionFragment tagged "permission" is found
 * or added and makes the request. checkPermission only reads the current grant state.
 */
package com.quarevel.mobile.common.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.Arrays;

/**
 * 权限管理辅助类
 */

public final class PermissionHelper {
    public static final String PERMISSION = "permission";
    private final AppCompatActivity mActivity;

    private String[] mPermissions;

    private PermissionHelper(AppCompatActivity activity) {
        mActivity = activity;
    }

    public static PermissionHelper with(AppCompatActivity activity) {
        return new PermissionHelper(activity);
    }

    public static PermissionHelper with(Fragment fragment) {
        // Casts the fragment's host activity, so the fragment must be attached to an
        // AppCompatActivity.
        return new PermissionHelper((AppCompatActivity)fragment.getActivity());
    }

    /**
     * 检测权限列表是否被授予
     */
    public boolean checkPermission(Context context, String permission) {
        return checkPermission(context, new String[]{permission});
    }

    /**
     * 检测权限列表是否被授予
     */
    public boolean checkPermission(Context context, String[] permissions) {
        // True only when every permission is granted; an empty array yields true.
        boolean result = true;
        for (String permission : permissions) {
            int selfPermission = ContextCompat.checkSelfPermission(context, permission);
            if (selfPermission != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
        }
        return result;
    }

    public PermissionHelper permissions(String[] permission) {
        mPermissions = permission;
        return this;
    }

    /**
     * 处理权限列表
     */
    public void request(IPermissionListener listener) {
        if (null == mPermissions) {
            throw new NullPointerException("mPermissions can not be empty");
        }
        // 小于6.0直接返回
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Runtime permissions start at API 23 and earlier devices grant them at install, so
            // all requested permissions go to granted and denied is never called.
            listener.granted(Arrays.asList(mPermissions));
            return;
        }
        FragmentManager supportFragmentManager = mActivity.getSupportFragmentManager();
        // Reusing the tagged fragment keeps one per activity; this request's listener replaces the
        // one it held.
        PermissionFragment permissionFragment = (PermissionFragment)supportFragmentManager.findFragmentByTag(PERMISSION);
        if (null == permissionFragment) {
            permissionFragment = PermissionFragment.getInstance();

            // 开始事务
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.add(permissionFragment, PERMISSION);
            // commitNow attaches the fragment synchronously, so requestPermission below runs on an
            // added fragment. The state-loss variant also allows this after the activity has saved
            // its state.
            fragmentTransaction.commitNowAllowingStateLoss();
        }

        permissionFragment.requestPermission(mPermissions, listener);
    }
}
