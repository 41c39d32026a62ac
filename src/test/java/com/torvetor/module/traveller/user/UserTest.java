package com.torvetor.module.traveller.user;

import com.quarevel.mobile.common.config.LoginConfig;
import com.torvetor.TestDevice;
import com.torvetor.TestNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @Test
    public void loginAndLogoutReachTheListenersAndEveryReaderOfTheLogin() throws Exception {
        TestDevice.start();
        TestNet.api();
        List<String> heard = new ArrayList<>();
        User.OnStatusChanged listener = new User.OnStatusChanged() {
            public void onRegister(User user) { heard.add("register"); }
            public void onLogin(User user) { heard.add("login " + user.getToken()); }
            public void onLogout(User user) { heard.add("logout " + user.isLogined()); }
            public void onLocationChanged(User user, long elapsedRealtime) { heard.add("location " + user.getLatitude()); }
            public void onAuthority(User user) { heard.add("authority"); }
            public void onAllThingsReady(User user) { heard.add("ready"); }
        };
        User.getInstance().addOnStatusChanged(listener);
        try {
            User.getInstance().login("token-7", "2026-12-18 10:00:00");
            assertTrue(LoginConfig.getInstance().isLogin());
            assertEquals("token-7", LoginConfig.getInstance().getToken());

            new UserPresenter(null).updateUserLocation(6.45, 3.39);
            User.getInstance().logout();

            assertFalse(LoginConfig.getInstance().isLogin());
            assertEquals("[login token-7, location 6.45, logout false]", heard.toString());
        } finally {
            User.getInstance().removeOnStatusChanged(listener);
        }
    }
}
