/*
 * Fetches operation images for a location and caches them in preferences. A client binds with
 * "lng" and "lat" extras, and onBind passes them to the presenter. The presenter answers through
 * the View callbacks this service implements. On success the config and each image list are stored
 * by key, and every image is loaded through ImageService. A listener set through the static setter
 * is then told that loading finished. Most other View callbacks do nothing here.
 */
package com.torvetor.business.module.ui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.StringRes;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quarevel.mobile.common.config.AppPreference;
import com.quarevel.mobile.common.service.DBService;
import com.quarevel.mobile.common.service.ImageService;
import com.quarevel.mobile.common.service.impl.DBServiceImpl;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.torvetor.business.bean.CommonData;
import com.torvetor.business.bean.ConfigImage;
import com.torvetor.business.module.presenter.AdvertisementPresenter;
import com.torvetor.business.module.presenter.IAdvertisementPresenter;

import java.util.List;

/**
 * 加载广告图片的服务
 */
public class AdvertisementService extends Service implements IAdvertisementPresenter.View {

    /**
     * Both are set from the bind intent, and the request only goes out when both are present.
     */
    private String mLng, mLat;

    private IAdvertisementPresenter mPresenter;

    /**
     * This is static, so one listener serves every instance and stays set until it is replaced.
     */
    private static AdvertisementListen mListen;

    private DBService mDBService;
    public static void setAdvertisementListen(AdvertisementListen mListen) {
        AdvertisementService.mListen = mListen;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if(null != intent) {
            this.mLng = intent.getStringExtra("lng");
            this.mLat = intent.getStringExtra("lat");
            if(null != mLat && null != mLng) {
                // mPresenter is non-null here because Android runs onCreate before onBind.
                mPresenter.tryGetConfigImageRequest(mLng, mLat);
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initPresenter();
    }

    private void initPresenter() {
        mDBService = new DBServiceImpl();
        mPresenter = new AdvertisementPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface AdvertisementListen {
        void popAdvertisementLoadSuccess();
    }

    @Override
    public void showToast(CharSequence toast) {

    }

    @Override
    public void showToast(@StringRes int toast) {

    }

    @Override
    public Context getParentContext() {
        return this;
    }

    @Override
    public void hideLoadDialog() {

    }

    @Override
    public void showLoadDialog(String text) {

    }

    @Override
    public void showLoadDialog() {

    }

    @Override
    public <T> LifecycleTransformer<T> bindToLife() {
        return null;
    }

    @Override
    public void handleGetConfigImageSuccess(ConfigImage configImage) {
        // The whole config is cached under "operationInfo" before the null check, so this write
        // also happens when the config is null.
        mDBService.setCache("operationInfo", JSON.toJSONString(configImage));
        if(null != configImage) {
            cacheImage("start_page", configImage.startPage);
            cacheImage("activity", configImage.activity);
            cacheImage("pops", configImage.popsUp);
            if(null != mListen)
                mListen.popAdvertisementLoadSuccess();
        } else {
            // A null config clears the three lists by writing empty strings, and the listener is
            // not notified.
            cacheImage("start_page", null);
            cacheImage("activity", null);
            cacheImage("pops", null);
        }
    }

    /**
     * 缓存运营活动图片
     */
    private void cacheImage(String key, List<CommonData> advertisements) {
        // One ImageView, never attached to a layout, serves as the load target for every image in
        // the list.
        ImageView imageView = new ImageView(this);
        if (null != advertisements && advertisements.size() > 0) {
            // The list is stored under its key, and each item under its display_image_url so it
            // can be looked up by image URL. A null or empty list writes an empty string instead.
            AppPreference.getInstance().setValue(key, JSON.toJSONString(advertisements));
            for (CommonData commonData : advertisements) {
                AppPreference.getInstance().setValue(commonData.display_image_url, JSON.toJSONString(commonData));
                ImageService.loadImage(commonData.display_image_url, imageView);
            }
        }else{
            AppPreference.getInstance().setValue(key,"");
        }
    }

    @Override
    public void handleGetConfigImageFailed(String reason, String code) {
        // The code is shown before the reason, e.g. code "500" and reason "timeout" give
        // "500:timeout".
        Toast.makeText(this, code+":"+reason, Toast.LENGTH_LONG).show();
    }

    public class AdvertisementBinder extends Binder {
        public AdvertisementService getService() {
            return AdvertisementService.this;
        }
    }
}
