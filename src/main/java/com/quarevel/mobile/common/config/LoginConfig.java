/*
 * Keeps the login token and the signed-in user's data, caching each in memory and persisting each
 * through DBServiceImpl under its own key. Reads fill the memory copy from storage when it is
 * first needed, and writes update both. Logout clears the token and then the user data.
 */
package com.quarevel.mobile.common.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quarevel.mobile.common.bean.UserBean;
import com.quarevel.mobile.common.service.impl.DBServiceImpl;

public class LoginConfig {

    private static volatile LoginConfig instance;

    /**
     * 用户信息
     */
    public UserBean mUserBean;

    private String mLoginToken;

    /**
     * loginToken 用户在保存服务器的登录凭证
     */
    private static final String KEY_LOGIN_TOKEN = "loginToken";
    private static final String KEY_LOGIN_BEAN = "userData";

    private LoginConfig() {

    }

    public static LoginConfig getInstance() {
        if (instance == null) {
            synchronized (LoginConfig.class) {
                if (instance == null) {
                    instance = new LoginConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 判断用户是否登录
     *
     * @return true 用户登录
     */
    public boolean isLogin() {
        // A token counts as a login only when it is non-empty; the fallback reads storage through
        // getToken(), which also caches what it finds.
        if (!TextUtils.isEmpty(mLoginToken)) {
            return true;
        } else {
            String token = getToken();
            return !TextUtils.isEmpty(token);
        }
    }

    public void setToken(String token) {
        mLoginToken = token;
        new DBServiceImpl().setCache(KEY_LOGIN_TOKEN, token);
    }

    public String getToken() {
        if (TextUtils.isEmpty(mLoginToken)) {
            // An empty in-memory token, not just a null one, triggers a storage read, so an empty
            // stored token is read again on each call.
            mLoginToken = new DBServiceImpl().getCache(KEY_LOGIN_TOKEN);
        }
        return mLoginToken;
    }

    public void clearToken() {
        // The stored token goes first, so that a getToken() on another thread cannot read it back
        // into mLoginToken once that is cleared.
        new DBServiceImpl().deleteCache(KEY_LOGIN_TOKEN);
        mLoginToken = null;
    }

    public void setUserBean(UserBean userBean) {
        mUserBean = userBean;
        new DBServiceImpl().setCache(KEY_LOGIN_BEAN, JSON.toJSONString(userBean));
    }

    public void setUserBean(String user) {
        if (!TextUtils.isEmpty(user)) {
            // The raw string is stored before parsing, so if parsing yields null, storage holds
            // the new text while mUserBean keeps its previous value.
            new DBServiceImpl().setCache(KEY_LOGIN_BEAN, user);
            UserBean userBean = JSON.parseObject(user, UserBean.class);
            if (userBean != null) {
                mUserBean = userBean;
            }
        }
    }

    public UserBean getUserBean() {
        if (mUserBean != null) {
            return mUserBean;
        } else {
            String result = new DBServiceImpl().getCache(KEY_LOGIN_BEAN);
            if (!TextUtils.isEmpty(result)) {
                // The parsed user is cached, so later calls return the same object until
                // setUserBean or clearUserBean replaces it.
                mUserBean = JSON.parseObject(result, UserBean.class);
                return mUserBean;
            } else {
                return null;
            }
        }
    }

    public void clearUserBean() {
        mUserBean = null;
        new DBServiceImpl().deleteCache(KEY_LOGIN_BEAN);
    }

    public void logout() {
        clearToken();
        clearUserBean();
    }
}
