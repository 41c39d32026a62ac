package com.torvetor;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quarevel.mobile.common.config.AppPreference;
import com.quarevel.mobile.common.config.LoginConfig;

import com.quarevel.mobile.common.net.NetConfig;
import com.quarevel.mobile.common.net.RetrofitClient;
import com.torvetor.business.net.interceptor.HeaderInterceptor;
import com.torvetor.net.interceptor.TokenInterceptor;
import com.torvetor.standin.ApiStandIn;
import com.torvetor.standin.StandInServers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the app's network client and web hosts set up as SplashActivity sets them up,
 * against the stand-in API host, and a wait that keeps the main looper running.
 */
public final class TestNet {

    public static ApiStandIn api() throws Exception {
        ApiStandIn api = StandInServers.api();
        RetrofitClient.getInstance().initConfig(new NetConfig.Builder()
                .setNetBaseUrl("https://api.app.example/")
                .setAppId(NetConfig.CODE_TRAVELLER)
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .create());
        AppPreference.getInstance().setValue("h5Url", "https://h5.app.example/1.0.1/index.html#/");
        AppPreference.getInstance().setValue("activityHost", "https://activity.app.example/");
        AppPreference.getInstance().setValue("travellerWallet", "https://wallet.app.example/");
        return api;
    }

    /**
     * Logs in at the API stand-in as the web pages' login does; returns the reply's data.
     */
    public static JSONObject login(String phone) throws Exception {
        api();
        Request request = new Request.Builder().url("https://api.app.example/User/Login/login")
                .post(new FormBody.Builder().add("phone", phone).add("password", "secret").build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string()).getJSONObject("data");
        }
    }

    /**
     * A GET of the API with the login's token, as the app makes it; returns the reply's data.
     */
    public static JSONObject get(String path) throws Exception {
        return (JSONObject) call(new Request.Builder().url("https://api.app.example/" + path));
    }

    /**
     * A JSON POST of the API with the login's token; returns the reply's data.
     */
    public static Object post(String path, String json) throws Exception {
        return call(new Request.Builder().url("https://api.app.example/" + path)
                .post(RequestBody.create(MediaType.get("application/json"), json)));
    }

    private static Object call(Request.Builder request) throws Exception {
        request.header("X-HEAD-AUTH-TOKEN", String.valueOf(LoginConfig.getInstance().getToken()));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JSON.parseObject(response.body().string()).get("data");
        }
    }

    /**
     * Runs the services that the app started, as the system would; one that this phone does not
     * have (an intent with no component) is skipped.
     */
    public static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
