/*
 * Checks that LoginConfig stores its token and user beyond the singleton object. After both are
 * set, the static instance is dropped, and a new one must still report the login and read both
 * back.
 */
package com.quarevel.mobile.common.config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginConfigTest {

    @Test
    public void tokenAndUserOutliveTheInstance() throws Exception {
        LoginConfig.getInstance().setToken("token-42");
        LoginConfig.getInstance().setUserBean("{\"id\":\"42\",\"account\":\"ada\"}");

        // A new start of the app makes a new instance that reads what was stored.
        Field instance = LoginConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The target is null because the field is static; the next getInstance then creates a new
        // instance.
        instance.set(null, null);

        assertTrue(LoginConfig.getInstance().isLogin());
        assertEquals("token-42", LoginConfig.getInstance().getToken());
        assertEquals("ada", LoginConfig.getInstance().getUserBean().account);
    }
}
