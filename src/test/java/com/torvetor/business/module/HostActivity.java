package com.torvetor.business.module;

import com.quarevel.mobile.common.base.BaseActivity;
import com.torvetor.business.bean.BanInfo;
import com.torvetor.business.bean.VersionBo;
import com.torvetor.business.module.presenter.IProhibitPresenter;
import com.torvetor.business.module.presenter.IVersionUpdatePresenter;
import com.torvetor.business.module.presenter.ProhibitPresenter;
import com.torvetor.business.module.ui.activity.AdvertisementActivity;
import com.torvetor.business.module.ui.activity.PermissionActivity;
import com.torvetor.business.module.ui.service.AdvertisementService;
import com.torvetor.business.net.receiver.NetWorkAndGPSChangedReceiver;
import com.torvetor.business.utils.VersionUpdateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that hosts the business steps as the app's home screen does, and notes what it hears.
 */
public class HostActivity extends BaseActivity implements AdvertisementActivity.AdvertisementListen,
        AdvertisementService.AdvertisementListen, PermissionActivity.IPermissionListen,
        NetWorkAndGPSChangedReceiver.OnStateListener, IProhibitPresenter.View, IVersionUpdatePresenter.View {

    public final List<String> heard = new ArrayList<>();

    @Override
    public void onAdvertisementActivityFinish() {
        heard.add("ad finished");
    }

    @Override
    public void popAdvertisementLoadSuccess() {
        heard.add("ads loaded");
    }

    @Override
    public void onAllowAllPermission() {
        heard.add("allowed");
    }

    @Override
    public void onRefusePermission() {
        heard.add("refused");
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        heard.add("network " + isConnected);
    }

    @Override
    public void onGPSChanged(boolean isOpen) {
        heard.add("gps " + isOpen);
    }

    @Override
    public void onShowProhibitDialog(String code) {
        new ProhibitPresenter(this).tryGetProhibitRequest(code);
    }

    @Override
    public void handleGetProhibitSuccess(BanInfo info) {
        BusinessManager.getInstance().tryShowProhibitDialog(this, info, "+2348000000000");
    }

    @Override
    public void handleGetProhibitFailed(String message, String code) {
        heard.add("ban info failed " + code);
    }

    @Override
    public void versionUpdateSuccess(VersionBo version) {
        new VersionUpdateUtil(this).updateVersion(version);
    }

    @Override
    public void versionUpdateFailed(String message, String code) {
        heard.add("version failed " + code);
    }
}
