/*
 * Splash screen that configures the shared network client and then moves on to the home screen.
 * onCreate computes a debug flag. In debug, a configuration dialog must be dismissed before
 * nextStep runs; otherwise nextStep runs at once. nextStep calls initNet, which sets up
 * RetrofitClient and, in release, stores the H5 and web hosts in AppPreference. It then opens an
 * H5 page if the launching intent names one, and schedules HomeActivity after one second. The
 * version-update callbacks lead to the same home navigation once VersionUpdateUtil reports back.
 */
package com.torvetor.module.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quarevel.mobile.common.base.BaseActivity;
import com.quarevel.mobile.common.config.AppConfig;
import com.quarevel.mobile.common.config.AppPreference;
import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.common.net.NetConfig;
import com.quarevel.mobile.common.net.RetrofitClient;
import com.quarevel.mobile.h5core.api.H5Service;
import com.quarevel.mobile.h5core.api.impl.H5ServiceImpl;
import com.torvetor.R;
import com.torvetor.business.bean.VersionBo;
import com.torvetor.business.module.presenter.IVersionUpdatePresenter;
import com.torvetor.business.module.presenter.VersionUpdatePresenter;
import com.torvetor.business.net.interceptor.HeaderInterceptor;
import com.torvetor.business.utils.VersionUpdateUtil;
import com.torvetor.business.utils.widget.ConfigDialog;
import com.torvetor.module.traveller.home.HomeActivity;
import com.torvetor.net.interceptor.TokenInterceptor;

public class SplashActivity extends BaseActivity implements IVersionUpdatePresenter.View, VersionUpdateUtil.VersionUpdateListener {

    private ConfigDialog mDialog;

    private IVersionUpdatePresenter iVersionUpdatePresenter;
    private static final String TAG = SplashActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The literal contains "release", so contains returns true and debug is always false here;
        // the dialog branch is not reached and nextStep(false) runs directly.
        boolean debug = !"release || debug".contains("release");
        if (debug) {
            mDialog = new ConfigDialog(this);
            mDialog.setAppType(ConfigDialog.TYPE.TRAVELLER)
                    .setOnClickListener(v -> {
                        mDialog.dismiss();
                        // Network setup and navigation wait for the dialog's click, so nothing
                        // proceeds while the dialog is shown.
                        nextStep(debug);
                    })
                    .show();
        } else {
            nextStep(debug);
        }
    }

    private void updateApp() {
        iVersionUpdatePresenter = new VersionUpdatePresenter(this);
        iVersionUpdatePresenter.updateVersion();
    }


    private void nextStep(boolean debug) {
        // initNet must run first, because in release it writes the "h5Url" preference that the
        // page URL below is built from.
        initNet(debug);
        String url = getIntent().getStringExtra("page_url");
        H5Service h5Service = new H5ServiceImpl();
        Bundle bundle = new Bundle();
        if (! TextUtils.isEmpty(url)) {
            bundle.putBoolean("showTitleBar", false);
            String baseUrl = AppPreference.getInstance().getValue(AppConfig.KEY_H5_URL);
            // The stored base already ends in "#/": a base B and extra "trip/5" give "Btrip/5".
            url = baseUrl + url;
            bundle.putString("url", url);
        }

        // Home navigation is scheduled whether or not there is an H5 page, which then opens over
        // home so that it is what the user sees; finish closes the splash so Back from home does
        // not return to it.
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
            startActivity(intent);
            if (bundle.containsKey("url")) {
                h5Service.startPage(SplashActivity.this, bundle);
            }
            finish();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }, 1000);
    }

    private void initNet(boolean debug) {
        String baseUrl;
        if (debug) {
            // In debug, the base URL comes from the stored "serverUrl" preference, so that value
            // must already be set before this point.
            baseUrl = AppPreference.getInstance().getValue(AppConfig.KEY_SERVER_URL);
        } else {
            baseUrl = "https://api.app.example/";
        }
        NetConfig netConfig = new NetConfig.Builder()
                .setNetBaseUrl(baseUrl)
                .setAppId(NetConfig.CODE_TRAVELLER)
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .create();
        // Every request made through the RetrofitClient singleton uses this config, with
        // TokenInterceptor added before HeaderInterceptor.
        RetrofitClient.getInstance().initConfig(netConfig);
        // Only release overwrites these web hosts; debug keeps whatever values are already stored.
        if (!debug) {
            // 发布环境
            AppPreference.getInstance().setValue(AppConfig.KEY_H5_URL, "https://h5.app.example/1.0.1/index.html#/");
            AppPreference.getInstance().setValue(AppConfig.KEY_ACTIVITY_HOST, "https://activity.app.example/");
            AppPreference.getInstance().setValue(AppConfig.KEY_TRAVELLER_WALLET_HOST, "https://wallet.app.example/");
        }
    }


    @Override
    public void versionUpdateSuccess(VersionBo versionBo) {
        Timber.v(TAG, "请求成功");
        VersionUpdateUtil versionUpdateUtil = new VersionUpdateUtil(this);
        versionUpdateUtil.setListener(this);
        // The listener set above receives onUpdateSuccess or onUpdateFailure, and both of those go
        // on to HomeActivity after one second.
        versionUpdateUtil.updateVersion(versionBo);
    }

    @Override
    public void versionUpdateFailed(String message, String code) {
        // A failed version request only logs; nothing on this path navigates onward.
        Timber.v(TAG, code + " 请求失败 " + message);
    }

    @Override
    public void onUpdateSuccess() {
        Timber.v(TAG, "onUpdateSuccess");
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }, 1000);
    }

    @Override
    public void onUpdateFailure() {
        Timber.v(TAG, "onUpdateFailure");
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }, 1000);
    }


}
