/*
 * Lazily created singleton holding the values sent as request headers, which getConfig serializes
 * to JSON. Device fields are read when the instance is built; the IMEI is read again while empty,
 * and network type and location change only through their update methods. NetConfig.Builder.create
 * sets the app id through initConfig.
 */
package com.quarevel.mobile.common.net;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.quarevel.mobile.common.utils.AppUtil;
import com.quarevel.mobile.common.utils.DeviceUtil;
import com.quarevel.mobile.common.utils.DeviceUuidFactory;

import java.util.UUID;

public class HeaderConfig {
    /**
     * volatile so a thread that sees the reference also sees the fields set during construction.
     */
    private static volatile HeaderConfig instance;

    //地理位置
    public String mLocationLat = "";
    /**
     * Empty until updateLocation is called, so getConfig sends empty strings before that.
     */
    public String mLocationLng = "";

    public String mAppId;
    //设备信息
    public String mImei = "";
    public String mCountry = "NG";
    public String mAppChannel = "official";
    public String mPlatform = "Android";
    public String mContentLanguage = "en";
    public String mAppVersionName = DeviceUtil.getVersionName(AppUtil.getContext());
    public String mPhoneModel = DeviceUtil.getDeviceBrand();
    public String mOsVersion = DeviceUtil.getDeviceSystemVersion();
    public String mDeviceId = DeviceUuidFactory.getDeviceUuid(AppUtil.getContext());
    public String mDeviceNetwork = DeviceUtil.getNetworkType(AppUtil.getContext());

    private HeaderConfig() {
        mImei = DeviceUtil.getIMEI(AppUtil.getContext());
    }


    public void initConfig(String mAppId) {
        this.mAppId = mAppId;
    }


    /**
     * Double-checked creation on the volatile field.
     */
    public static HeaderConfig getInstance() {
        if (instance == null) {
            synchronized (HeaderConfig.class) {
                //第二次检查，这里假如没空就不会再创建实例
                if (instance == null) {
                    instance = new HeaderConfig();
                }

            }
        }
        return instance;
    }

    public String getConfig() {
        // An IMEI that came back empty is read again on each call until one is found.
        if (TextUtils.isEmpty(mImei)) {
            mImei = DeviceUtil.getIMEI(AppUtil.getContext());
        }
        JSONObject infoJson = new JSONObject();
        // A new UUID on each call, so every header set gets its own request id.
        infoJson.put("X-HEAD-REQUEST-ID", UUID.randomUUID().toString());
        // Null or empty fields go out as "", so every key is present in the JSON.
        infoJson.put("X-HEAD-COUNTRY", TextUtils.isEmpty(mCountry) ? "" : mCountry);
        infoJson.put("X-HEAD-APP-VERSION", TextUtils.isEmpty(mAppVersionName) ? "" : mAppVersionName);
        infoJson.put("X-HEAD-APP-ID", TextUtils.isEmpty(mAppId) ? "" : mAppId);
        infoJson.put("X-HEAD-APP-CHANNEL", TextUtils.isEmpty(mAppChannel) ? "" : mAppChannel);
        infoJson.put("X-HEAD-PHONE-MODEL", TextUtils.isEmpty(mPhoneModel) ? "" : mPhoneModel);
        infoJson.put("X-HEAD-PLATFORM", TextUtils.isEmpty(mPlatform) ? "" : mPlatform);
        infoJson.put("X-HEAD-OS-VERSION", TextUtils.isEmpty(mOsVersion) ? "" : mOsVersion);
        infoJson.put("X-HEAD-DEVICE-ID", TextUtils.isEmpty(mDeviceId) ? "" : mDeviceId);
        infoJson.put("X-HEAD-DEVICE-NETWORK", TextUtils.isEmpty(mDeviceNetwork) ? "" : mDeviceNetwork);
        infoJson.put("X-HEAD-LOCATION-LAT", TextUtils.isEmpty(mLocationLat) ? "" : mLocationLat);
        infoJson.put("X-HEAD-LOCATION-LNG", TextUtils.isEmpty(mLocationLng) ? "" : mLocationLng);
        infoJson.put("X-HEAD-CONTENT-LANGUAGE", TextUtils.isEmpty(mContentLanguage) ? "" : mContentLanguage);
        infoJson.put("X-HEAD-IMEI", TextUtils.isEmpty(mImei) ? "" : mImei);
        return infoJson.toString();
    }

    @WorkerThread
    public void getNetWorkType() {
        // Only refreshes the stored value; nothing is returned.
        mDeviceNetwork = DeviceUtil.getNetworkType(AppUtil.getContext());
    }

    @WorkerThread
    public void updateLocation(double lat, double lng) {
        // String.valueOf gives Java's text form of the double, e.g. 6.5 becomes "6.5".
        this.mLocationLat = String.valueOf(lat);
        this.mLocationLng = String.valueOf(lng);
    }
}
