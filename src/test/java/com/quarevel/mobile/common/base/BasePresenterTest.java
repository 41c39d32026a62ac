/*
 * Tests BasePresenter's request path under Robolectric. A presenter subclass sends an echo request
 * through RetrofitClient to the answers TestNet serves, and records what its callback gets. setUp
 * also collects every local KEY_PROHIBIT and KEY_LOGIN broadcast. Each test builds a fresh
 * presenter and waits until data or error is set. It then checks the payload, the headers sent,
 * how an error code arrives, and what broadcast or logout follows it.
 */
package com.quarevel.mobile.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.quarevel.mobile.common.config.AppCache;
import com.quarevel.mobile.common.config.LoginConfig;
import com.quarevel.mobile.common.net.BaseResponse;
import com.quarevel.mobile.common.net.NetException;
import com.quarevel.mobile.common.net.OnTaskCallback;
import com.quarevel.mobile.common.net.RetrofitClient;
import com.quarevel.mobile.common.utils.AppUtil;
import com.torvetor.TestNet;
import com.torvetor.module.traveller.user.User;
import com.torvetor.standin.ApiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {

    public static class Echo {
        public String text;
    }

    interface EchoAPI {
        @GET("test/echo")
        Call<BaseResponse<Echo>> echo(@Query("text") String text);
    }

    static class EchoPresenter extends BasePresenter<BaseContract.View> {
        Echo data;
        NetException error;

        EchoPresenter() {
            // Built with a null view, so tests read results from the data and error fields.
            super(null);
        }

        void echo(String text) {
            performRequest(RetrofitClient.getInstance().create(EchoAPI.class).echo(text), new OnTaskCallback<Echo>() {
                @Override
                public void onResponse(Echo echo) {
                    data = echo;
                }

                @Override
                public boolean onFailure(NetException e) {
                    error = e;
                    // The ban and logout tests below expect their broadcasts and logout to happen
                    // even though this returns false.
                    return false;
                }
            });
        }
    }

    /**
     * Holds each matching broadcast in arrival order, so index 0 is the first.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The stand-in answers the echo with the text, or fails with the code that the text names.
        TestNet.api().serve("test/echo", request -> {
            String text = request.getRequestUrl().queryParameter("text");
            // substring(5) drops the five characters of "code:", so "code:111004002" fails with
            // code 111004002 and message refused.
            if (text.startsWith("code:")) {
                return ApiStandIn.error(text.substring(5), "refused");
            }
            // The word headers makes the reply echo three request headers joined by spaces; an
            // absent header prints as null.
            if (text.equals("headers")) {
                text = request.getHeader("X-HEAD-APP-ID") + " " + request.getHeader("X-HEAD-PLATFORM") + " " + request.getHeader("X-HEAD-AUTH-TOKEN");
            }
            JSONObject data = new JSONObject();
            data.put("text", text);
            return ApiStandIn.ok(data);
        });
        IntentFilter filter = new IntentFilter("KEY_PROHIBIT");
        filter.addAction("KEY_LOGIN");
        LocalBroadcastManager.getInstance(AppUtil.getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    private EchoPresenter call(String text) throws Exception {
        EchoPresenter presenter = new EchoPresenter();
        presenter.echo(text);
        // The request completes asynchronously, so the test waits until the callback has filled
        // data or error.
        TestNet.await(() -> presenter.data != null || presenter.error != null);
        return presenter;
    }

    @Test
    public void deliversTheDataAndKeepsTheServerTime() throws Exception {
        EchoPresenter presenter = call("hello");

        assertEquals("hello", presenter.data.text);
        assertNull(presenter.error);
        // A successful reply also leaves a serverTime entry in AppCache.
        assertFalse(AppCache.getInstance().getCache("serverTime").isEmpty());
    }

    @Test
    public void requestsCarryTheAppHeadersAndOnceLoggedInTheToken() throws Exception {
        // Before any login the token header is absent and echoes as null, while the app id and
        // platform headers are always sent.
        assertEquals("1001 Android null", call("headers").data.text);

        // Logging in through User writes the token to LoginConfig, and the next request carries
        // it; the logout after the check keeps it from reaching later tests.
        User.getInstance().login("token-9", "");
        assertEquals("1001 Android token-9", call("headers").data.text);
        User.getInstance().logout();
    }

    @Test
    public void serverErrorCodeReachesOnFailure() throws Exception {
        // An ordinary error code fails the call with the server's code and message, and sends no
        // broadcast.
        EchoPresenter presenter = call("code:112002001");

        assertNull(presenter.data);
        assertEquals("112002001", presenter.error.code);
        assertTrue(presenter.error.isServerFail);
        assertEquals("refused", presenter.error.getMessage());
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void banCodeBroadcastsProhibitWithTheCode() throws Exception {
        // A ban code still reaches onFailure, and also produces exactly one KEY_PROHIBIT broadcast
        // carrying the code as a string.
        EchoPresenter presenter = call("code:111004002");

        assertEquals("111004002", presenter.error.code);
        assertEquals(1, broadcasts.size());
        assertEquals("KEY_PROHIBIT", broadcasts.get(0).getAction());
        assertEquals("111004002", broadcasts.get(0).getStringExtra("code"));
    }

    @Test
    public void logoutCodeClearsTheLogin() throws Exception {
        // Both token and user are set first, so the test can see that both are cleared.
        LoginConfig.getInstance().setToken("token-1");
        LoginConfig.getInstance().setUserBean("{\"id\":\"7\"}");

        // This code logs the user out: the login and its user are cleared and KEY_LOGIN is
        // broadcast, besides the failure reaching onFailure.
        EchoPresenter presenter = call("code:111001004");

        assertEquals("111001004", presenter.error.code);
        assertFalse(LoginConfig.getInstance().isLogin());
        assertNull(LoginConfig.getInstance().getUserBean());
        assertEquals("KEY_LOGIN", broadcasts.get(0).getAction());
    }
}
