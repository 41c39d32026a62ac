/*
 * Holds one process-wide Retrofit and builds it lazily from a NetConfig. initConfig stores the
 * config and triggers getRetrofit, which creates an OkHttpClient with 60-second timeouts, a
 * BODY-level logger, a 10 MB disk cache and the config's interceptors. It then wraps that client
 * with FastJson conversion and RxJava2 call adapters. Once built, the Retrofit is reused by create
 * for every service interface.
 */
package com.quarevel.mobile.common.net;

import android.os.Handler;
import android.os.Looper;

import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.common.utils.AppUtil;
import com.quarevel.mobile.common.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 用于创建retrofit实例类, 为提供统一的管理方法
 */

public class RetrofitClient {

    /**
     * Subdirectory name passed to FileUtil.getCacheDir for the OkHttp response cache.
     */
    private static final String CACHE_FILEDIR = "http_cache";
    private NetConfig netConfig;
    private long CONNECT_TIMEOUT = 60;
    private long READ_TIMEOUT = 60;
    private long WRITE_TIMEOUT = 60;
    /**
     * Size in megabytes; getHttpCache multiplies it by 1024 * 1024, so 10 gives 10485760 bytes.
     */
    private int CACHE_SIZE = 10;      // 缓存大小
    protected List<NetInterceptor> netInterceptors = new ArrayList<>();

    /**
     * Retrofit实例
     */
    private volatile Retrofit mRetrofit;

    private RetrofitClient() {
    }

    /**
     * Must run before getRetrofit or create, since building reads netConfig.netUrl and
     * netConfig.interceptors. A later call stores the new config but keeps the Retrofit already
     * built, because getRetrofit only builds while mRetrofit is null.
     */
    public void initConfig(NetConfig netConfig) {
        this.netConfig = netConfig;
        getRetrofit();
    }

    public Retrofit getRetrofit() {
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(netConfig.netUrl)
                    .client(getOkHttpClient())
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    // Callbacks on the main thread, as Retrofit gives them on Android.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return mRetrofit;
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, so the singleton is
     * built lazily and only once.
     */
    private static final class InstanceHolder {
        private static final RetrofitClient INSTANCE = new RetrofitClient();
    }

    public static RetrofitClient getInstance() {
        return RetrofitClient.InstanceHolder.INSTANCE;
    }

    /**
     * 获取OKHttpClient实例
     */
    private OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        Timber.d("AAAA_LoggingInterceptor", message);
                    }
                }).setLevel(HttpLoggingInterceptor.Level.BODY))
                .cache(getHttpCache());

        // These are added after the logger, and OkHttp runs application interceptors in the order
        // they were added, so the logger sees each request before they run. Null entries are
        // skipped.
        for (Interceptor interceptor : netConfig.interceptors) {
            if (interceptor != null) {
                builder.addInterceptor(interceptor);
            }
        }

        return builder.build();
    }

    /**
     * 获取缓存
     */
    private Cache getHttpCache() {
        File httpCacheDirectory =
                FileUtil.getCacheDir(AppUtil.getContext(), CACHE_FILEDIR);
        return new Cache(httpCacheDirectory, CACHE_SIZE * 1024 * 1024);
    }

    public List<NetInterceptor> getNetInterceptors() {
        return netInterceptors;
    }

    /**
     * Returns a Retrofit proxy for the service interface, building Retrofit first if needed.
     */
    public <T> T create(final Class<T> service) {
        return getRetrofit().create(service);
    }
}
