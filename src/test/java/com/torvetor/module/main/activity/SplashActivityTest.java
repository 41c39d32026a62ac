/*
 * Checks that launching the app from a push carrying a "page_url" extra makes the splash screen
 * open home with an H5 page over it, and then finish. The shared network client's host is checked
 * along the way.
 */
package com.torvetor.module.main.activity;

import android.content.Intent;

import com.quarevel.mobile.common.net.RetrofitClient;
import com.quarevel.mobile.h5core.view.base.H5Activity;
import com.torvetor.TestDevice;
import com.torvetor.module.traveller.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void homeOpensWithThePushsPageOverIt() throws Exception {
        TestDevice.start();
        // A tap on a push opens the launcher with the page it names.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("page_url", "trip/5");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        // The shared Retrofit client is checked right after setup, before the delay runs, so it
        // must already point at the API host.
        assertEquals("api.app.example", RetrofitClient.getInstance().getRetrofit().baseUrl().host());
        TestDevice.idle(1100);
        // The screens come out latest first: the page, on top, then home beneath it.
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        // The page URL is the H5 base with the extra appended after "#/", so "trip/5" becomes
        // ".../index.html#/trip/5".
        assertEquals("https://h5.app.example/1.0.1/index.html#/trip/5", page.getStringExtra("url"));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
