/*
 * Each test opens one H5Activity on the h5 index page and reports its web view's page as finished,
 * then calls plug-in actions the way the bridge script does: call returns the reply string and
 * send delivers an action with an optional callback id. Results are read from what Android
 * records: activities and services started on the application's shadow, dialogs, popups, toasts,
 * logs, and the last JavaScript the web view evaluated. data() unwraps a reply and fails unless
 * its code is 0. Listeners set on plug-in singletons are set back to null within the same test.
 */
package com.torvetor.h5;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.os.Environment;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.internal.FacebookInitProvider;
import com.quarevel.mobile.common.config.LoginConfig;
import com.quarevel.mobile.common.service.impl.DBServiceImpl;
import com.quarevel.mobile.h5core.H5TestPage;
import com.quarevel.mobile.h5core.view.base.H5Activity;
import com.quarevel.mobile.h5core.view.webview.H5WebView;
import com.torvetor.R;
import com.torvetor.TestNet;
import com.torvetor.business.service.SensorService;
import com.torvetor.h5.plugin.H5NativePlugin;
import com.torvetor.h5.plugin.H5PersonalCenterPlugin;
import com.torvetor.module.traveller.user.User;
import com.torvetor.module.traveller.user.UserPresenter;
import com.torvetor.standin.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.quarevel.mobile.h5core.H5TestPage.call;
import static com.quarevel.mobile.h5core.H5TestPage.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each plug-in action, called by a page as the bridge script calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class H5PluginsTest {

    /**
     * A field initialiser, so each test's instance opens its own activity.
     */
    private final H5Activity activity = H5TestPage.open("https://h5.app.example/1.0.1/index.html#/").get();
    private final H5WebView page = H5TestPage.fragment(activity).getH5WebView();

    {
        // Instance initialisers run in source order, after both fields, so page is set here; the
        // page is reported finished as a WebView would report it after loading.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
    }

    private Intent started() {
        // Read from the application's shadow, so starts made from any context show up; each call
        // removes one intent and gives null when none are left.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    private static JSONObject data(String reply) {
        JSONObject json = JSON.parseObject(reply);
        // The whole reply is the assertion message, so a failing code shows what the plug-in
        // answered.
        assertEquals(reply, 0, json.getIntValue("code"));
        return json.getJSONObject("data");
    }

    @Test
    public void lbs() throws Exception {
        StandInServers.start();
        JSONObject places = data(call(page, "lbsTextSearch", "{\"query\":\"Lekki\"}"));
        assertTrue(places.toJSONString(), places.getJSONArray("results").getJSONObject(0).getString("formattedAddress").startsWith("Lekki Phase 1"));
        // The matrix is expected to put more than 30000 m between the two points.
        JSONObject matrix = data(call(page, "lbsDistanceMatrix", "{\"origins\":\"6.6142,3.3581\",\"destinations\":\"6.4474,3.4719\"}"));
        assertTrue(matrix.getJSONArray("rows").getJSONObject(0).getJSONArray("elements").getJSONObject(0).getJSONObject("distance").getLongValue("inMeters") > 30000);

        // Before the first fix the page hears that there is no location yet.
        new UserPresenter(null).updateUserLocation(0, 0);
        // The test expects a location of 0, 0 to mean no fix yet, answered with code 1 rather than
        // 0.
        assertEquals(1, JSON.parseObject(call(page, "getLocation", "{}")).getIntValue("code"));
        new UserPresenter(null).updateUserLocation(6.45071234, 3.39151234);
        new UserPresenter(null).updateUserCity("NG", "Lagos");
        JSONObject location = data(call(page, "getLocation", "{}"));
        // 6.45071234 comes back as 6.450712 with a delta of 0, so the reply keeps six decimal
        // places.
        assertEquals(6.450712, location.getDoubleValue("latitude"), 0);
        assertEquals("Lagos", location.getString("city"));
    }

    @Test
    public void nativeAccountAndResults() throws Exception {
        List<String> heard = new ArrayList<>();
        H5NativePlugin.getInstance().setH5EventsListener(new H5NativePlugin.H5EventsListener() {
            public void onH5PayResult(int result) { heard.add("pay " + result); }
            public void onH5EvaluationResult(int result) { heard.add("evaluation " + result); }
            public void onH5RewardResult(int result) { heard.add("reward " + result); }
        });
        // The action name goes in quoted, while actionMsg is inserted raw as a JSON object.
        String message = "{\"code\":0,\"data\":{\"action\":\"%s\",\"actionMsg\":%s}}";
        send(page, "callNativeActionMessage", String.format(message, "login", "{\"token\":\"t-1\",\"last_login_time\":\"now\"}"), null);
        assertEquals("t-1", LoginConfig.getInstance().getToken());
        send(page, "callNativeActionMessage", String.format(message, "logout", "{}"), null);
        assertFalse(User.getInstance().isLogined());
        send(page, "callNativeActionMessage", String.format(message, "register", "{\"token\":\"t-2\"}"), null);
        assertEquals("t-2", LoginConfig.getInstance().getToken());
        // The heard list shows pay and evaluation give the listener their "code" and reward its
        // "status".
        send(page, "callNativeActionMessage", String.format(message, "pay", "{\"code\":1}"), null);
        send(page, "callNativeActionMessage", String.format(message, "evaluation", "{\"code\":0}"), null);
        send(page, "callNativeActionMessage", String.format(message, "reward", "{\"status\":2}"), null);
        // Cleared so the listener, held by the singleton, hears nothing after this test.
        H5NativePlugin.getInstance().setH5EventsListener(null);

        // Login, logout and register reach LoginConfig and User, not this listener, so only the
        // three results appear, in the order sent.
        assertEquals("[pay 1, evaluation 0, reward 2]", heard.toString());
    }

    @Test
    public void personalCenterWindows() throws Exception {
        List<String> heard = new ArrayList<>();
        H5PersonalCenterPlugin.getInstance().setPersonalCenterListener(new H5PersonalCenterPlugin.H5PersonalCenterListener() {
            public void onH5Router(String url) { heard.add("router " + url); }
            public void onH5OpenUrl(String url) { heard.add("open " + url); }
            public void onH5ItemClosed() { heard.add("closed"); }
        });
        // startMode 0 routes a hash path inside the app and startMode 1 opens the full URL;
        // popWindow finishes the activity and does not call onH5ItemClosed, as the missing
        // "closed" shows.
        send(page, "pushWindow", "{\"url\":\"#/trips\",\"startMode\":0}", null);
        send(page, "pushWindow", "{\"url\":\"https://h5.app.example/help\",\"startMode\":1}", null);
        send(page, "popWindow", "{}", null);
        H5PersonalCenterPlugin.getInstance().setPersonalCenterListener(null);

        assertEquals("[router #/trips, open https://h5.app.example/help]", heard.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appsflyerEvent() throws Exception {
        data(call(page, "setAppsflyerEvent", "{\"name\":\"af_c_share\",\"data\":{\"channel\":\"sms\"}}"));

        // The AppsFlyer log line carries the event name and the data map as Java prints it.
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").toString().contains("af_c_share {channel=sms}"));
    }

    @Test
    public void commonDeviceActions() throws Exception {
        // Country code and number are joined: "+234" and "8012345678" give "tel:+2348012345678".
        send(page, "callPhone", "{\"code\":\"+234\",\"phone\":\"8012345678\"}", null);
        assertEquals("tel:+2348012345678", started().getDataString());
        // The number goes into an smsto URI and the text into the sms_body extra.
        send(page, "sendMessage", "{\"phone\":\"+2348012345678\",\"messageBody\":\"I am here\"}", null);
        Intent sms = started();
        assertEquals("smsto:+2348012345678", sms.getDataString());
        assertEquals("I am here", sms.getStringExtra("sms_body"));

        assertNotNull(data(call(page, "getImei", "{}")).getString("imei"));
        JSONObject device = data(call(page, "getDeviceInfo", "{}"));
        assertEquals("com.torvetor", device.getString("appPackageName"));
        assertEquals(101, data(call(page, "getVersion", "{}")).getIntValue("versionCode"));
        // getNetworkHeader's data is read as a string holding the headers, not as an object.
        String header = JSON.parseObject(call(page, "getNetworkHeader", "{}")).getString("data");
        assertTrue(header, header.contains("X-HEAD-APP-VERSION"));
    }

    @Test
    public void aNewerVersionFromThePageCanWaitUnlessItIsForced() throws Exception {
        // Each "#" in content ends a line: "Faster map#Pay from your wallet#" shows as "Faster
        // map\nPay from your wallet\n". With force_updating 0 both buttons show; the right one
        // opens the store page for the app's package and the left one dismisses.
        send(page, "updateVersion", "{\"version\":103,\"content\":\"Faster map#Pay from your wallet#\",\"force_updating\":0}", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Faster map\nPay from your wallet\n", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_right).performClick();
        assertEquals("market://details?id=com.torvetor", started().getDataString());
        dialog.findViewById(R.id.tv_left).performClick();
        assertFalse(dialog.isShowing());

        // With force_updating 1 the left button is GONE, so the dialog only leads to the store.
        send(page, "updateVersion", "{\"version\":103,\"content\":\"Must have\",\"force_updating\":1}", null);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).getVisibility());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).getVisibility());
    }

    @Test
    public void toast() throws Exception {
        // The toast reply is compared as a raw string, not through data().
        assertEquals("1111", call(page, "toast", "{\"message\":\"Saved\",\"duration\":\"long\"}"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareGoesToTheChosenApp() throws Exception {
        // Each share type is checked by the next start: Messenger's package, WhatsApp's package, a
        // chooser, or an SMS carrying the quote in sms_body.
        send(page, "userShare", "{\"type\":\"fbmsger\",\"quote\":\"Ride with me\"}", null);
        assertEquals("com.facebook.orca", started().getPackage());
        send(page, "userShare", "{\"type\":\"whatsapp\",\"quote\":\"Ride with me\"}", null);
        assertEquals("com.whatsapp", started().getPackage());
        send(page, "userShare", "{\"type\":\"system\",\"quote\":\"Ride with me\"}", null);
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        send(page, "userShare", "{\"type\":\"sms\",\"quote\":\"Ride with me\"}", null);
        assertEquals("Ride with me", started().getStringExtra("sms_body"));
        // The system grants the app's install-time permission and starts the Facebook SDK's provider.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // The fb share needs the Facebook SDK started, which this provider does; INTERNET is
        // granted just before.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.torvetor.FacebookInitProvider");
        send(page, "userShare", "{\"type\":\"fb\",\"quote\":\"Ride with me\",\"url\":\"https://h5.app.example/invite\"}", null);
        // The SDK's own screen takes the share, so only its class prefix is checked.
        assertTrue(started().getComponent().getClassName().startsWith("com.facebook."));
    }

    /**
     * Writes a blank 640 x 480 JPEG at quality 90, making the parent folders first.
     */
    private static void picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void aPhotoFromTheAlbumIsCroppedCompressedAndGivenToThePage() throws Exception {
        // Mounted storage lets the picture be written under the external directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File chosen = new File(Environment.getExternalStorageDirectory(), "DCIM/beach.jpg");
        picture(chosen);
        // cb_photo is the callback id later looked for in the evaluated JavaScript.
        send(page, "selectImage", "{}", "cb_photo");
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result carries the chosen file's URI, as a gallery would return it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));

        // The cropper writes the crop where the plug-in asked.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Written by the test where the crop is expected to land before the crop result comes
        // back.
        picture(new File(Environment.getExternalStorageDirectory(), "crop_photo.jpg"));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);

        // The reply goes through the main looper, so the test waits for the callback id before
        // checking for base64 JPEG data.
        TestNet.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("cb_photo"));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("jpeg;base64,"));
    }

    @Test
    public void theCameraOpensOnlyWhenTheUserAllowsIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        send(page, "getNativePhoto", "{}", "cb_photo");
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_camera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // One DENIED result answers the camera request; the loop then drains every start and
        // checks that none is an image capture.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        for (Intent intent; (intent = started()) != null; ) {
            assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()));
        }

        // With CAMERA already granted, the second tap is expected to start the capture straight
        // away.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        send(page, "getNativePhoto", "{}", "cb_photo2");
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_camera).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started().getAction());
    }

    @Test
    public void firebaseSocketMessagesTokenAndCache() throws Exception {
        data(call(page, "socketConnect", "{}"));
        data(call(page, "socketClose", "{}"));
        data(call(page, "socketSendMessage", "{\"text\":\"hello\"}"));
        // The "uuid" cache key holds the id of the sent message, and that id's cache entry holds
        // its text.
        String sent = new DBServiceImpl().getCache("uuid");
        assertTrue(new DBServiceImpl().getCache(sent).contains("hello"));
        // Play services reports the upstream message sent: its copy goes.
        TestNet.runStartedServices();
        // The message's cache entry is expected to be removed once sending is reported.
        TestNet.await(() -> new DBServiceImpl().getCache(sent) == null);

        // The token has to be non-empty before the messaging service hears of it.
        assertFalse(data(call(page, "getFCMToken", "{}")).getString("token").isEmpty());
        // Play services tells the app's messaging service of the new token, which tells the page.
        TestNet.runStartedServices();
        TestNet.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("receiveFCMToken"));
        data(call(page, "setCache", "{\"lastTrip\":\"42\"}"));
        assertEquals("42", JSON.parseObject(call(page, "getCache", "{\"keyName\":\"lastTrip\"}")).getString("data"));
        data(call(page, "removeCache", "{\"keyName\":\"lastTrip\"}"));
        // After removeCache, getCache's data is the string "{}" rather than null.
        assertEquals("{}", JSON.parseObject(call(page, "getCache", "{\"keyName\":\"lastTrip\"}")).getString("data"));
    }

    @Test
    public void headingUpdates() throws Exception {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor is added to the shadow SensorManager so the service has one to
        // listen to.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        String callbackId = "cb_heading";
        // The page starts the updates twice; each heading still reaches it once.
        send(page, "startUpdateHeading", "{\"threshold\":10}", "cb_heading_before");
        send(page, "startUpdateHeading", "{\"threshold\":10}", callbackId);
        Intent[] start = new Intent[1];
        // The one-element array lets the lambda keep the intent it took from the queue.
        TestNet.await(() -> (start[0] = shadowOf(activity.getApplication()).getNextStartedService()) != null);
        // Only create() runs; sensor readings are then handed to onSensorChanged directly.
        SensorService service = Robolectric.buildService(SensorService.class, start[0]).create().get();
        service.onSensorChanged(SensorEventBuilder.newBuilder(orientation, new float[]{90f, 0, 0}).build());
        TestNet.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains(callbackId));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("degrees"));
        // The plug-in's log message is counted: once, although the page started the updates twice.
        assertEquals(1, ShadowLog.getLogsForTag("H5FirebasePlugin").stream().filter(log -> log.msg.equals("已经调用广播")).count());

        // With threshold 10, 95 is 5 degrees from 90, and 120 is 25 past 95; the test expects the
        // 120 reading in the headingUpdate script.
        service.onSensorChanged(SensorEventBuilder.newBuilder(orientation, new float[]{95f, 0, 0}).build());
        service.onSensorChanged(SensorEventBuilder.newBuilder(orientation, new float[]{120f, 0, 0}).build());
        TestNet.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("headingUpdate"));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("120"));
        data(call(page, "stopUpdateHeading", "{}"));
        // Stopping the updates is expected to stop SensorService, seen as the next stopped
        // service.
        assertEquals(SensorService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
