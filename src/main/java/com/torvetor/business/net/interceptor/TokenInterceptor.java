/*
 * Checks the network and GPS flags kept by BusinessManager and shows an error layout when either
 * is off, then adds the login token header. The check only shows a message, and the request is
 * sent either way.
 */
package com.torvetor.business.net.interceptor;

import com.quarevel.mobile.common.config.LoginConfig;
import com.quarevel.mobile.common.utils.AppUtil;
import com.torvetor.business.R;
import com.torvetor.business.module.BusinessManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @类简介: 应用拦截器，为请求设置token
 */
public class TokenInterceptor implements Interceptor {

    private static final String TAG = "TokenInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Network is checked first, so with both off only the network message is shown.
        if (!BusinessManager.sNetWorkConnectingStatus) {
            BusinessManager.getInstance().showErrorLayout(AppUtil.getContext().getResources().getString(R.string.toast_error_network), 0);
        } else if (!BusinessManager.sGpsStatus) {
            BusinessManager.getInstance().showErrorLayout(AppUtil.getContext().getResources().getString(R.string.toast_error_gps), 0);
        }
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // Requests made while logged out go out without a token header.
        if (LoginConfig.getInstance().isLogin()) {
            builder.addHeader("X-HEAD-AUTH-TOKEN", LoginConfig.getInstance().getToken());
        }
        return chain.proceed(builder.build());
    }
}
