package com.torvetor;

import android.os.Looper;

import com.quarevel.mobile.common.net.NetConfig;
import com.quarevel.mobile.common.net.RetrofitClient;
import com.torvetor.business.net.interceptor.HeaderInterceptor;
import com.torvetor.net.interceptor.TokenInterceptor;
import com.torvetor.standin.ApiStandIn;
import com.torvetor.standin.StandInServers;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the app's network client set up as SplashActivity sets it up, against the stand-in
 * API host, and a wait that keeps the main looper running.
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
        return api;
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
