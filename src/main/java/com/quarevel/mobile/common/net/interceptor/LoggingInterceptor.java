/*
 * After each call completes, logs the request's URL, headers and body, then the response code with
 * its full body text, under a fixed tag.
 */
package com.quarevel.mobile.common.net.interceptor;

import com.quarevel.mobile.common.log.Timber;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "AAAA_LoggingInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        MediaType mediaType = response.body().contentType();
        String content = response.body().string();

        Timber.w(TAG, request.url() + ":" + request.headers() + ":" + request.body());
        Timber.w(TAG, (response.code() + ":" + content));

        // string() consumes the body, so a new body is built from the text already read, with the
        // original media type, for later readers.
        return response.newBuilder()
                .body(ResponseBody.create(mediaType, content))
                .build();
    }
}
