package com.torvetor.business.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.quarevel.mobile.common.config.AppPreference;
import com.quarevel.mobile.h5core.view.base.H5Activity;
import com.torvetor.R;
import com.torvetor.TestNet;
import com.torvetor.business.module.ui.activity.AdvertisementActivity;
import com.torvetor.business.module.ui.activity.GuideActivity;
import com.torvetor.business.module.ui.activity.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusinessStepsTest {

    private final HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();

    private <T extends Activity> T next(Class<T> screen) {
        return started(screen).get();
    }

    private <T extends Activity> ActivityController<T> started(Class<T> screen) {
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup();
    }

    @Test
    public void theGuideShowsItsPagesOnceAndItsLastButtonStoresThatItWasSeen() {
        int[] pages = {R.layout.guide_page_1, R.layout.guide_page_2, R.layout.guide_page_3};
        BusinessManager.getInstance().initGuideStep(host, pages);
        GuideActivity guide = next(GuideActivity.class);
        ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(R.id.indicatorView)).getChildAt(0);
        View start = guide.findViewById(R.id.splash_please_btn);

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        assertTrue(guide.isFinishing());
        assertEquals("first", AppPreference.getInstance().getValue("first"));
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").toString().contains("af_c_grab_list_order"));
        BusinessManager.getInstance().initGuideStep(host, pages);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private ActivityController<AdvertisementActivity> startPageAd() {
        AppPreference.getInstance().setValue("h5Url", "https://h5.app.example/1.0.1/index.html#/");
        AppPreference.getInstance().setValue("start_page",
                "[{\"display_image_url\":\"//api.app.example/static/ad/welcome.png\",\"redirect_type\":1,\"redirect_link\":\"activity/welcome\"}]");
        BusinessManager.getInstance().initStartPageAdvertisementStep(host);
        return started(AdvertisementActivity.class);
    }

    @Test
    public void theStartPageAdCountsDownThenGoesOn() throws Exception {
        AdvertisementActivity ad = startPageAd().get();

        TestNet.await(ad::isFinishing);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("ad finished"), host.heard);
    }

    @Test
    public void tappingTheStartPageAdOpensItsPage() {
        ActivityController<AdvertisementActivity> controller = startPageAd();
        AdvertisementActivity ad = controller.get();
        ad.findViewById(R.id.ad_image).performClick();

        Intent page = shadowOf(ad).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.app.example/1.0.1/index.html#/activity/welcome", page.getStringExtra("url"));
        assertTrue(ad.isFinishing());
        controller.destroy();
    }

    private PermissionActivity askPermissions(int... results) {
        BusinessManager.getInstance().initPermissionStep(host, host);
        PermissionActivity screen = next(PermissionActivity.class);
        screen.findViewById(R.id.btn_allow).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return screen;
    }

    @Test
    public void allowingEveryPermissionGoesOn() {
        int granted = PackageManager.PERMISSION_GRANTED;
        PermissionActivity screen = askPermissions(granted, granted, granted, granted);

        assertEquals(Collections.singletonList("allowed"), host.heard);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusingAPermissionAsksAgainThenExits() {
        int granted = PackageManager.PERMISSION_GRANTED;
        PermissionActivity screen = askPermissions(granted, granted, PackageManager.PERMISSION_DENIED, granted);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_location).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_location).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_status).getVisibility());
        assertFalse(screen.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("refused"), host.heard);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void allPermissionsHeldSkipsTheScreen() {
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BusinessManager.getInstance().initPermissionStep(host, host);

        assertEquals(Collections.singletonList("allowed"), host.heard);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
