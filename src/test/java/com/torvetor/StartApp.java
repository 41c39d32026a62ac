package com.torvetor;

import android.app.Activity;
import android.content.Intent;

import com.torvetor.business.module.ui.activity.AdvertisementActivity;
import com.torvetor.business.module.ui.activity.GuideActivity;
import com.torvetor.business.module.ui.activity.PermissionActivity;
import com.torvetor.module.main.activity.SplashActivity;
import com.torvetor.module.traveller.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start, as the launcher starts it, with the stand-ins running:
 * mvn -B test -Dtest=StartApp. It opens the app's launcher screen and lets the app run on to its
 * home screen and the screens that home opens, doing only what the phone does. Each screen is
 * drawn into target/screens/ and what it shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestDevice.start();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        show(splash, "1-splash");
        TestDevice.idle(1500);

        HomeActivity home = TestDevice.next(splash, HomeActivity.class);
        TestDevice.locate(TestDevice.LAT, TestDevice.LNG);
        TestDevice.idle(3000);
        show(home, "2-home");
        int screen = 3;
        for (Class<? extends Activity> opened : new Class[]{GuideActivity.class, AdvertisementActivity.class, PermissionActivity.class}) {
            Activity next = TestDevice.next(home, opened);
            if (next != null) {
                TestDevice.idle(500);
                show(next, screen++ + "-" + opened.getSimpleName());
            }
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("Screen " + name + " (" + TestDevice.screenshot(activity, name) + "): "
                + TestDevice.texts(activity.getWindow().getDecorView()));
    }
}
