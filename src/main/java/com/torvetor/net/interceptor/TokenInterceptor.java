/*
 * OkHttp interceptor that runs on every request of a client it is installed in. It first shows a
 * network or GPS error layout, based on static status flags. It then copies the request, adds the
 * user's auth token header when logged in, and passes the request on.
 */
package com.torvetor.net.interceptor;

import android.support.annotation.NonNull;

import com.quarevel.mobile.common.utils.AppUtil;
import com.torvetor.R;
import com.torvetor.business.module.BusinessManager;
import com.torvetor.module.traveller.user.User;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // A lost network takes precedence over lost GPS, so at most one error layout is shown per
        // request; in every case the request is still sent.
        if(!BusinessManager.sNetWorkConnectingStatus){
            BusinessManager.getInstance().showErrorLayout(AppUtil.getContext().getResources().getString(R.string.toast_error_network),0);

        }else if(!BusinessManager.sGpsStatus){
            BusinessManager.getInstance().showErrorLayout(AppUtil.getContext().getResources().getString(R.string.toast_error_gps),0);
        }

        // OkHttp requests are immutable, so the header goes on a copy built from the original.
        Request.Builder requestBuilder = chain.request().newBuilder();
        if (User.getInstance().isLogined()) {
            requestBuilder.addHeader("X-HEAD-AUTH-TOKEN", User.getInstance().getToken());
        }
        return chain.proceed(requestBuilder.build());
    }
}
