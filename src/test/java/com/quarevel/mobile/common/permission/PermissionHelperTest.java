/*
 * Drives PermissionHelper through a Robolectric activity. ask() builds and sets up a fresh
 * activity, asks the helper for location and camera, and keeps whatever the listener receives in
 * the granted and denied fields. request() then gives that same activity the system's answer,
 * using the request code and permissions Robolectric captured from the last request. One test
 * checks that the answers are split per permission; the other gives the answer to a recreated
 * activity and expects the listener never to be called.
 */
package com.quarevel.mobile.common.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /**
     * The order matters: the result arrays in the tests line up with it, so the first result
     * answers location and the second answers camera.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};

    private List<String> granted;
    private List<String> denied;

    /**
     * Kept in a field so the second test can recreate the very activity that made the request.
     */
    private ActivityController<AppCompatActivity> controller;

    /**
     * Each int is a PackageManager result for the permission at the same index in PERMISSIONS.
     */
    private void request(int... results) {
        AppCompatActivity activity = ask();
        // The system answers the request that the activity made.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    private AppCompatActivity ask() {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        PermissionHelper.with(activity).permissions(PERMISSIONS).request(new IPermissionListener() {
            @Override
            public void granted(List<String> list) {
                granted = list;
            }

            @Override
            public void denied(List<String> list, List<String> shouldRationale) {
                denied = list;
            }
        });
        return activity;
    }

    @Test
    public void grantedAndDeniedAreSorted() {
        // Location is granted and camera is denied, so each list must hold exactly one name.
        request(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);

        assertEquals(Collections.singletonList(Manifest.permission.ACCESS_FINE_LOCATION), granted);
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), denied);
    }

    @Test
    public void anAnswerReachingTheRecreatedScreenIsDropped() {
        ShadowActivity.PermissionsRequest asked = shadowOf(ask()).getLastRequestedPermission();
        // The screen turns while the system's dialog is up.
        AppCompatActivity recreated = controller.recreate().get();
        recreated.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // JUnit makes a new instance for every test, so granted starts as null; if it is still
        // null, the listener was never called for the answer that reached the recreated screen.
        assertNull(granted);
    }
}
