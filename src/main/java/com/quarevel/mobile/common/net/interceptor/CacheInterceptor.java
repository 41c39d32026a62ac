/*
 * Declares a class that plugs into OkHttp's interceptor chain through the Interceptor interface.
 */
package com.quarevel.mobile.common.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 网络缓存
 */

public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return null;
    }
}
