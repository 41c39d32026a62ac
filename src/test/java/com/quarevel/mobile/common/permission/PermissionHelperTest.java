package com.quarevel.mobile.common.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};

    private List<String> granted;
    private List<String> denied;

    private void request(int... results) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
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
        // The system answers the request that the activity made.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    @Test
    public void grantedAndDeniedAreSorted() {
        request(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);

        assertEquals(Collections.singletonList(Manifest.permission.ACCESS_FINE_LOCATION), granted);
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), denied);
    }
}
