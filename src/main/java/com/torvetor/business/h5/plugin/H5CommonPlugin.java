/*
 * Exposes native phone functions to web pages running in the app's H5 container. getConfig
 * registers seven action names for this class, and handleEvent dispatches each incoming H5Event by
 * its action string to a helper. The query actions getImei, getDeviceInfo, getVersion and
 * getNetworkHeader reply through the callback handler with a JSON envelope whose code is 0 and
 * whose data holds the result. callPhone, sendMessage and updateVersion act on the device and send
 * no reply. The class holds no state beyond its log tag, so events may arrive in any order.
 */
package com.torvetor.business.h5.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.common.net.HeaderConfig;
import com.quarevel.mobile.common.utils.DeviceUtil;
import com.quarevel.mobile.h5core.bridge.base.H5BasePlugin;
import com.quarevel.mobile.h5core.bridge.base.H5PluginConfig;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5CallBackHandler;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5Event;
import com.quarevel.mobile.h5core.core.util.common.H5DeviceUtil;
import com.torvetor.business.bean.VersionBo;
import com.torvetor.business.utils.AppUtils;
import com.torvetor.business.utils.VersionUpdateUtil;

public class H5CommonPlugin extends H5BasePlugin {

    private static final String TAG = H5CommonPlugin.class.getSimpleName();

    public H5CommonPlugin() {
        super();
    }

    /**
     * 在这里配置插件useage
     */
    public static H5PluginConfig getConfig() {
        // The eventList entries must match the case labels in handleEvent one for one, because the
        // switch has no default branch and an unmatched action silently does nothing.
        H5PluginConfig info = new H5PluginConfig();
        info.className = H5CommonPlugin.class.getName();
        info.eventList.add(
            "callPhone");
        info.eventList.add(
            "sendMessage");
        info.eventList.add(
            "getImei");
        info.eventList.add(
            "getDeviceInfo");
        info.eventList.add(
            "getVersion");
        info.eventList.add(
            "updateVersion");
        info.eventList.add(
            "getNetworkHeader");
        return info;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        Timber.v(TAG, "onPrepare Common");
    }

    @Override
    public boolean handleEvent(H5Event event, H5CallBackHandler h5CallBackHandler) {
        // A String switch compares with equals, so a null action throws NullPointerException;
        // unknown actions skip every case and fall through to return false.
        switch (event.getAction()) {
            case "callPhone": {
                callPhone(event.getActivity(),event.getParam());
                break;
            }
            case "sendMessage": {
                sendMessage(event.getActivity(), event.getParam());
                break;
            }
            case "getImei":{
                Timber.v(TAG,"H5_GET_IMEI");
                getImei(h5CallBackHandler, event);
                break;
            }
            case  "getDeviceInfo":{
                getDeviceInfo(event, h5CallBackHandler);
                break;
            }
            case "getVersion":{
                //获取应用的版本号
                JSONObject json = new JSONObject();
                // code 0 marks success. This branch passes the JSONObject itself to onCallBack,
                // while the other replies pass the serialized string, which selects the other
                // overload of the handler.
                json.put("code", 0);
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("versionName", AppUtils.getVersionName(event.getActivity()));
                jsonBody.put("versionCode", AppUtils.getAppVersionCode(event.getActivity()));

                json.put("data", jsonBody);
                if (h5CallBackHandler != null) {
                    h5CallBackHandler.onCallBack(json);
                }
                break;
            }
            case "updateVersion":{
                //按H5传入的版本信息更新应用
                VersionBo data = JSON.parseObject(event.getSource(), VersionBo.class);
                VersionUpdateUtil utils = new VersionUpdateUtil(event.getActivity());
                utils.updateVersion(data);
                break;
            }
            case "getNetworkHeader":{
                //获取网络请求头
                if (h5CallBackHandler != null) {
                    JSONObject json = new JSONObject();
                    json.put("code", 0);
                    // The current header map from the HeaderConfig singleton is embedded unchanged
                    // under data, so the page sees the same headers that native requests carry.
                    json.put("data", HeaderConfig.getInstance().getConfig());
                    h5CallBackHandler.onCallBack(json.toJSONString());
                }
                break;
            }
        }
        // Returns false for every action, including the ones handled above.
        return false;
    }

    private void getNetworkHeader(){}

    private void callPhone(Context context, JSONObject param){
        // The dialled number is code and phone joined with nothing between them, e.g. code "+1"
        // and phone "5550100" give "+15550100". A missing field is concatenated as the text
        // "null".
        H5DeviceUtil.callPhone(context, param.getString( "code") + param.getString( "phone"));
    }

    private void sendMessage(Context context, JSONObject param){
        // Only phone and messageBody are read; unlike callPhone, no code prefix is joined to the
        // number.
        H5DeviceUtil.sendMsg(context, param.getString( "phone"),
            param.getString( "messageBody"));
    }

    /**
     * 获取IMEI號
     */
    public void getImei(H5CallBackHandler h5CallBackHandler, H5Event event) {
        String imei = DeviceUtil.getIMEI(event.getActivity());
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();

        // An empty or null IMEI is normalised to "", so the reply always carries an imei key.
        if (TextUtils.isEmpty(imei)) {
            jsonObject.put("imei", "");
        } else {
            jsonObject.put("imei", imei);
        }
        jsonObject2.put("code", 0);
        jsonObject2.put("data", jsonObject);
        // The page receives {"code":0,"data":{"imei":...}} as a string.
        h5CallBackHandler.onCallBack(jsonObject2.toString());
    }

    private void getDeviceInfo(H5Event event, H5CallBackHandler h5CallBackHandler) {
        String appVersionNo = DeviceUtil.getVersionName(event.getActivity());
        int appVersionCode = DeviceUtil.getVersionCode(event.getActivity());
        String deviceVersionNo = DeviceUtil.getDeviceSystemVersion();
        String appPackageName = DeviceUtil.getPackageName(event.getActivity());
        String uuid = DeviceUtil.getUUID(event.getActivity());
        String deviceBrand = DeviceUtil.getDeviceBrand();
        String ip = DeviceUtil.getIPAddress(event.getActivity());
        String system = DeviceUtil.getSystemModel();
        // Gathers app identity, device identity, IP address and root status into one flat object.
        // Keys are sent exactly as spelled, including isCrack for the root check and macAdress, so
        // the page must read these names.
        JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put("appVersionCode", appVersionCode);
        jsonObject2.put("appVersionNo", appVersionNo);
        jsonObject2.put("appPackageName", appPackageName);
        jsonObject2.put("deviceVersionNo", deviceVersionNo);
        jsonObject2.put("UUID", uuid);
        jsonObject2.put("phoneType", deviceBrand);
        jsonObject2.put("model", system);
        jsonObject2.put("ip", ip);
        jsonObject2.put("isCrack", DeviceUtil.isRoot());
        jsonObject2.put("macAdress", DeviceUtil.getMacAddress(event.getActivity()));
        // Every lookup above runs before this null check, so device queries happen even when there
        // is no callback to receive them.
        if (h5CallBackHandler != null) {
            JSONObject jsonString = new JSONObject();
            jsonString.put("code", 0);
            jsonString.put("data", jsonObject2);
            h5CallBackHandler.onCallBack(jsonString.toJSONString());
        }
    }
}
