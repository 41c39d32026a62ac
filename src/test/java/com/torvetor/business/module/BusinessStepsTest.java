/*
 * Drives the home screen's steps after the guide under Robolectric: a stored start-page ad opens
 * the ad screen, and after it finishes or is tapped the permission screen follows, whose answers
 * are then checked. Each test resets the app's singletons and network hosts in setUp, opens
 * HomeActivity through openHome, and reads the screens that home started with started or
 * TestDevice.next. Controllers from openHome are kept in opened so that tearDown can end them.
 */
package com.torvetor.business.module;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quarevel.mobile.common.config.AppPreference;
import com.quarevel.mobile.h5core.view.base.H5Activity;
import com.torvetor.R;
import com.torvetor.TestDevice;
import com.torvetor.TestNet;
import com.torvetor.business.module.ui.activity.AdvertisementActivity;
import com.torvetor.business.module.ui.activity.PermissionActivity;
import com.torvetor.module.traveller.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The business steps as the home screen runs them after the guide: the start-page ad, then the
 * permissions.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessStepsTest {

    /**
     * Only openHome adds to this list; screens built through started are ended by the tests
     * themselves where a test needs it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // TestDevice.start nulls the AppPreference, LoginConfig and BusinessManager instances, so
        // it has to run before TestNet.api, which writes the web hosts into
        // AppPreference.getInstance(); the other order would write them into an instance that
        // start then drops.
        TestDevice.start();
        TestNet.api();
        // Written before any test opens HomeActivity, so the value is already stored when the
        // screen is created.
        AppPreference.getInstance().setValue("first", "first");
    }

    @After
    public void tearDown() {
        // Pause, stop, destroy is the order Android ends a resumed screen in; setup() left each
        // controller resumed.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private void openHome() throws Exception {
        // setup() runs create, start, resume and visible, so the screen has made its first starts
        // before the test reads them.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        opened.add(controller);
        home = controller.get();
        // Each idle pass hands queued pushes over, runs started services and advances the main
        // looper 50 ms, so the screens home starts on its first steps are recorded before a test
        // looks.
        TestDevice.idle(300);
    }

    private <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next start
        // in order.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Building from the started intent keeps the extras the caller put in it.
        return Robolectric.buildActivity(screen, started).setup();
    }

    private ActivityController<AdvertisementActivity> startPageAd() throws Exception {
        // Stored before openHome so the home screen finds one ad on creation; its redirect_link
        // "activity/welcome" is the part the tapped test expects to be appended to the h5Url.
        AppPreference.getInstance().setValue("start_page",
                "[{\"display_image_url\":\"//api.app.example/static/ad/welcome.png\",\"redirect_type\":1,\"redirect_link\":\"activity/welcome\"}]");
        openHome();
        return started(home, AdvertisementActivity.class);
    }

    @Test
    public void theStartPageAdCountsDownThenThePermissionsFollow() throws Exception {
        ActivityController<AdvertisementActivity> ad = startPageAd();
        // TestNet.await idles the main looper every 10 ms until the ad screen finishes through its
        // own count-down, failing after 20 s.
        TestNet.await(ad.get()::isFinishing);
        // The system destroys the finished screen.
        ad.pause().stop().destroy();

        // Only once the ad screen is gone does the next start from home have to be the permission
        // screen.
        started(home, PermissionActivity.class);
    }

    @Test
    public void tappingTheStartPageAdOpensItsPageThenThePermissionsFollow() throws Exception {
        ActivityController<AdvertisementActivity> ad = startPageAd();
        // performClick calls the click listener directly, with no layout or touch.
        ad.get().findViewById(R.id.ad_image).performClick();
        assertTrue(ad.get().isFinishing());
        ad.pause().stop().destroy();

        // TestDevice.next drops every start that does not match, so the permission screen has to
        // be queued before the page's start, or looking for it would discard the H5Activity
        // intent.
        assertNotNull(TestDevice.next(home, PermissionActivity.class));
        H5Activity page = TestDevice.next(home, H5Activity.class);
        assertEquals("https://h5.app.example/1.0.1/index.html#/activity/welcome", page.getIntent().getStringExtra("url"));
    }

    /**
     * Robolectric records the request but gives no answer, so the results are handed back by hand,
     * one per requested permission by position; no arguments gives an empty array, as an
     * interrupted request does.
     */
    private PermissionActivity askPermissions(int... results) {
        PermissionActivity screen = started(home, PermissionActivity.class).get();
        screen.findViewById(R.id.btn_allow).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The requestCode and permissions come from the recorded request, so the screen matches
        // its own request.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return screen;
    }

    @Test
    public void allowingThePermissionsLetsTheMapFindTheUser() throws Exception {
        openHome();
        int granted = PackageManager.PERMISSION_GRANTED;
        // Granted on the application shadow, so later permission checks agree with the four
        // GRANTED results passed below.
        TestDevice.allowPermissions();
        PermissionActivity screen = askPermissions(granted, granted, granted, granted);
        assertTrue(screen.isFinishing());

        // A GPS fix at 6.6141, 3.3580 with 5 m accuracy, sent through the shadow LocationManager.
        TestDevice.locate(TestDevice.LAT, TestDevice.LNG);
        // idleUntil checks every 200 ms for up to 20 s and does not fail on its own, so the
        // assertion below shows the text that was there.
        TestDevice.idleUntil(() -> ((TextView) home.findViewById(R.id.et_u_r_here)).getText().toString().startsWith("Ikeja City Mall"));
        String here = ((TextView) home.findViewById(R.id.et_u_r_here)).getText().toString();
        assertTrue(here, here.startsWith("Ikeja City Mall"));
    }

    @Test
    public void refusingAPermissionAsksAgainThenExits() throws Exception {
        openHome();
        int granted = PackageManager.PERMISSION_GRANTED;
        // Only the third result is DENIED, enough for the screen to count as refused.
        PermissionActivity screen = askPermissions(granted, granted, PackageManager.PERMISSION_DENIED, granted);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_location).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_location).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_status).getVisibility());
        assertFalse(screen.isFinishing());
        // The test expects the dialog's left button to close the screen; idling the main looper
        // then runs any work that the click posted.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
    }

    @Test
    public void anInterruptedRequestAllowsNothing() throws Exception {
        openHome();
        PermissionActivity screen = askPermissions();

        assertFalse(screen.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void allPermissionsHeldSkipsTheScreen() throws Exception {
        // Granted before openHome, so home already holds every permission at creation; next then
        // drains all starts and returns null.
        TestDevice.allowPermissions();
        openHome();

        assertNull(TestDevice.next(home, PermissionActivity.class));
    }
}
