/*
 * Adds a fixed set of device and app headers to every outgoing OkHttp request. intercept asks
 * getConfig for a fresh header map, copies each entry onto a builder of the original request and
 * passes the rebuilt request down the chain. getConfig reads the shared HeaderConfig singleton and
 * writes fourteen entries into headMap, a map shared by all calls, which is why it is
 * synchronized.
 */
package com.torvetor.business.net.interceptor;

import android.text.TextUtils;

import com.quarevel.mobile.common.net.HeaderConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @类简介: 添加header
 */
public class HeaderInterceptor implements Interceptor {

    /**
     * Shared by every request; each getConfig call overwrites all fourteen header keys before the
     * copy is taken.
     */
    Map<String, String> headMap = new ConcurrentHashMap<>(15);

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder builder = original.newBuilder();
        Map<String, String> headers = getConfig();
        if (headers != null && !headers.isEmpty()) {
            Set<String> keys = headers.keySet();
            for (String headerKey : keys) {
                try {
                    String value = headers.get(headerKey);
                    // addHeader appends rather than replaces, so a name the request already
                    // carries ends up twice. OkHttp throws on header names or values with
                    // characters it does not allow, and the catch lets the remaining headers still
                    // be added.
                    builder.addHeader(headerKey, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Request request = builder.build();
        return chain.proceed(request);
    }

    public synchronized Map<String, String> getConfig() {
        HeaderConfig config = HeaderConfig.getInstance();
        config.getNetWorkType();
        // A new random UUID on each call, so each request carries its own ID.
        headMap.put("X-HEAD-REQUEST-ID", UUID.randomUUID().toString());
        // TextUtils.isEmpty is true for both null and "", so a missing field is sent as an empty
        // header rather than left out, and every one of these names appears on each request.
        headMap.put("X-HEAD-COUNTRY", TextUtils.isEmpty(config.mCountry) ? "" : config.mCountry);
        headMap.put("X-HEAD-APP-VERSION", TextUtils.isEmpty(config.mAppVersionName) ? "" : config.mAppVersionName);
        headMap.put("X-HEAD-APP-ID", TextUtils.isEmpty(config.mAppId) ? "" : config.mAppId);
        headMap.put("X-HEAD-APP-CHANNEL", TextUtils.isEmpty(config.mAppChannel) ? "" : config.mAppChannel);
        headMap.put("X-HEAD-PHONE-MODEL", TextUtils.isEmpty(config.mPhoneModel) ? "" : config.mPhoneModel);
        headMap.put("X-HEAD-PLATFORM", TextUtils.isEmpty(config.mPlatform) ? "" : config.mPlatform);
        headMap.put("X-HEAD-OS-VERSION", TextUtils.isEmpty(config.mOsVersion) ? "" : config.mOsVersion);
        headMap.put("X-HEAD-DEVICE-ID", TextUtils.isEmpty(config.mDeviceId) ? "" : config.mDeviceId);
        headMap.put("X-HEAD-DEVICE-NETWORK", TextUtils.isEmpty(config.mDeviceNetwork) ? "" : config.mDeviceNetwork);
        headMap.put("X-HEAD-LOCATION-LAT", TextUtils.isEmpty(config.mLocationLat) ? "" : config.mLocationLat);
        headMap.put("X-HEAD-LOCATION-LNG", TextUtils.isEmpty(config.mLocationLng) ? "" : config.mLocationLng);
        headMap.put("X-HEAD-CONTENT-LANGUAGE", TextUtils.isEmpty(config.mContentLanguage) ? "" : config.mContentLanguage);
        headMap.put("X-HEAD-IMEI", TextUtils.isEmpty(config.mImei) ? "" : config.mImei);
        // A copy, so a request running at the same time can't change this request's headers.
        return new HashMap<>(headMap);
    }
}
