package com.torvetor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.quarevel.mobile.common.config.AppPreference;
import com.quarevel.mobile.common.config.LoginConfig;
import com.torvetor.business.module.BusinessManager;
import com.torvetor.standin.StandInServers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone and Android do for the app under Robolectric: start the screens and services it
 * asks for, hand it its location, its permissions and its pushes, and let time pass.
 */
public final class TestDevice {

    /**
     * Where the phone is: by Ikeja City Mall, Lagos.
     */
    public static final double LAT = 6.6141;
    public static final double LNG = 3.3580;

    private static final ConcurrentLinkedQueue<Map<String, String>> PUSHES = new ConcurrentLinkedQueue<>();

    /**
     * A new install: the stand-ins run and the ride's pushes reach the app.
     */
    public static void start() throws Exception {
        // A new install: the stores and the business steps that the app keeps for the process start
        // anew.
        for (Field instance : new Field[]{AppPreference.class.getDeclaredField("instance"),
                LoginConfig.class.getDeclaredField("instance"), BusinessManager.class.getDeclaredField("sInstance")}) {
            instance.setAccessible(true);
            instance.set(null, null);
        }
        BusinessManager.sNetWorkConnectingStatus = true;
        BusinessManager.sGpsStatus = true;
        BusinessManager.sAllowAreaByTraveller = true;
        BusinessManager.sAllowAreaDestinationByTraveller = true;
        StandInServers.api().ride().setPusher((user, data) -> PUSHES.add(data));
    }

    /**
     * The user has allowed every permission that the app asks for.
     */
    public static void allowPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
    }

    /**
     * A fix from the phone's GPS.
     */
    public static void locate(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
    }

    /**
     * Time passes on the main thread; pushes that arrived are handed to the app.
     */
    public static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            Map<String, String> push;
            while ((push = PUSHES.poll()) != null) {
                FirebaseMessaging.deliver(RuntimeEnvironment.getApplication(), String.valueOf(push.hashCode()), push);
            }
            TestNet.runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Time passes until the condition holds, for 20 s at most.
     */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int waited = 0; waited < 20_000 && !done.call(); waited += 200) {
            idle(200);
        }
        idle(200);
    }

    /**
     * The screen that the activity started, made as Android makes it; null when it started none.
     */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return Robolectric.buildActivity(screen, intent).setup().get();
            }
        }
        return null;
    }

    /**
     * The screen laid out on the phone's 720 x 1280 display.
     */
    private static View layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return root;
    }

    /**
     * A finger taps the screen at the view's centre; whatever lies on top there gets the tap.
     */
    public static void tap(Activity activity, View view) {
        View root = layOut(activity);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Draws the screen into a PNG under target/screens/.
     */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = layOut(activity);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The texts that the screen shows.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
