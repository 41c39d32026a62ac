/*
 * Configuration built through Builder, holding the base URL, app id and interceptor list in
 * protected fields. create also hands the app id to the HeaderConfig singleton, so building a
 * config sets the app id sent in request headers.
 */
package com.quarevel.mobile.common.net;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

public class NetConfig {
    public static String CODE_TRAVELLER = "1001";
    public static String CODE_DRIVER = "1002";
    protected List<Interceptor> interceptors;
    protected String netUrl;
    protected String appId;

    private NetConfig() {

    }

    public static class Builder {
        private String mNetUrl;
        private List<Interceptor> interceptors;
        private String mAppId;


        public Builder setNetBaseUrl(String url) {
            mNetUrl = url;
            return this;
        }

        public Builder setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            // The list is created when the first interceptor is added.
            if (interceptors == null)
                interceptors = new ArrayList<>();
            interceptors.add(interceptor);
            return this;
        }

        public NetConfig create() {
            NetConfig config = new NetConfig();
            config.netUrl = mNetUrl;
            // The list is passed on without a copy; with no interceptor added it is an empty list.
            config.interceptors = interceptors == null ? new ArrayList<Interceptor>() : interceptors;
            config.appId = mAppId;

            // Every create overwrites the shared header app id, with null when setAppId was never
            // called.
            HeaderConfig.getInstance().initConfig(mAppId);
            return config;
        }
    }

}
