/*
 * Bridges Firebase Cloud Messaging, a compass-heading service, network-state broadcasts and a
 * key-value cache to web pages in the H5 container. newInstance registers nine actions that
 * handleEvent dispatches, and most actions reply through their callback with a {code, data} JSON
 * envelope where 0 means success. Native events travel the other way: SensorReceiver and
 * NetWorkReceiver, registered with LocalBroadcastManager, forward headings and network states to
 * the page through H5ServiceImpl.sendToWeb. onPrepare must run before startUpdateHeading, because
 * it sets the application context that method uses; onRelease unregisters both receivers. The
 * first heading after a start answers the callback saved in startUpdateHeadingFunction, and later
 * headings are pushed as headingUpdate events.
 */
package com.torvetor.business.h5.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.common.service.DBService;
import com.quarevel.mobile.common.service.impl.DBServiceImpl;
import com.quarevel.mobile.h5core.api.H5Service;
import com.quarevel.mobile.h5core.api.impl.H5ServiceImpl;
import com.quarevel.mobile.h5core.bridge.base.H5BasePlugin;
import com.quarevel.mobile.h5core.bridge.base.H5PluginConfig;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5CallBackHandler;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5Event;
import com.quarevel.mobile.h5core.view.base.IH5Fragment;
import com.torvetor.business.base.BaseApplication;
import com.torvetor.business.service.SensorService;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;

public class H5FirebasePlugin extends H5BasePlugin {
    private static final String TAG = H5FirebasePlugin.class.getSimpleName();

    /**
     * Stays null until heading updates are first started, is replaced on each startUpdateHeading
     * call, and is unregistered in onRelease.
     */
    SensorReceiver sensorReceiver;
    NetWorkReceiver netWorkReceiver;
    /**
     * Application context set in onPrepare and used for broadcast registration and for the
     * threshold preference.
     */
    private Context context;

    @Override
    public void onPrepare() {
        super.onPrepare();
        Timber.v(TAG, "H5FirebasePlugin onPrepare");
        context = BaseApplication.getInstance().getApplicationContext();
        netWorkReceiver = new NetWorkReceiver();
        // Only local broadcasts carrying this exact action reach NetWorkReceiver, and they carry
        // the network state as an int extra.
        IntentFilter intentFilter = new IntentFilter("com.torvetor.network");
        LocalBroadcastManager.getInstance(context).registerReceiver(netWorkReceiver, intentFilter);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(sensorReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(netWorkReceiver);
    }

    /**
     * 在這裏配置插件useage
     */
    public static H5PluginConfig newInstance() {
        // These strings must match the case labels in handleEvent, which has no default branch, so
        // an unmatched action does nothing and still returns false.
        H5PluginConfig info = new H5PluginConfig();
        info.className = H5FirebasePlugin.class.getName();
        info.eventList.add("socketClose");
        info.eventList.add("socketConnect");
        info.eventList.add("startUpdateHeading");
        info.eventList.add("stopUpdateHeading");
        info.eventList.add("socketSendMessage");
        info.eventList.add("getFCMToken");
        info.eventList.add("getCache");
        info.eventList.add("removeCache");
        info.eventList.add("setCache");
        return info;
    }

    @Override
    public boolean handleEvent(H5Event event, H5CallBackHandler h5CallBackHandler) {

        switch (event.getAction()) {
            case "socketClose": {
                socketClose(h5CallBackHandler);
                break;
            }
            case "socketConnect":{
                socketConnect(h5CallBackHandler);
                break;
                }
            case "startUpdateHeading": {
                Timber.v(TAG, "H5_START_UPDATE_HEADING");
                startUpdateHeading(event.getH5Fragment(), event.getParam(), h5CallBackHandler);
                break;
            }
            case "stopUpdateHeading":{
                stopUpdateHeading(event.getH5Fragment(), h5CallBackHandler);
                break;
            }
            case "socketSendMessage": {
                Timber.v(TAG, "socketSendMessage");
                socketSendMessage(event.getParam(), h5CallBackHandler);
                break;
            }

            case "getFCMToken": {
                Timber.v(TAG, "H5_GET_TOKEN");
                getFCMToken(h5CallBackHandler);
                break;
            }
            case "getCache": {
                // A missing or empty stored value is answered with an empty data object. Any other
                // value is sent as a string under data without being parsed, so cached JSON
                // reaches the page as text.
                String key = event.getParam().getString("keyName");
                Timber.v(TAG, "key:::" + key);
                String data = new DBServiceImpl().getCache(key);
                Timber.v(TAG, "data:" + data);
                JSONObject json = new JSONObject();
                json.put("code", 0);
                json.put("data", TextUtils.isEmpty(data) ? new JSONObject() : data);
                Timber.v(TAG, "data" + json.toString());
                h5CallBackHandler.onCallBack(json.toString());
                break;
            }
            case "removeCache": {
                String key = event.getParam().getString("keyName");
                Timber.v(TAG, "keyRemove:" + key);
                // The reply reports success whether or not the key existed.
                new DBServiceImpl().deleteCache(key);
                JSONObject json = new JSONObject();
                json.put("code", 0);
                json.put("data", new JSONObject());
                h5CallBackHandler.onCallBack(json.toString());
                break;
            }
            case "setCache":{
                // Each top-level key of the param object becomes its own cache entry, with the
                // value converted by getString. For example, {"a":1,"b":{"x":2}} stores "1" under
                // a and the JSON text {"x":2} under b.
                Iterator<String> it = event.getParam().keySet().iterator();
                DBService dbservice =new DBServiceImpl();

                while (it.hasNext()) {
                    String key = it.next();
                    Timber.v(TAG,"key"+key);
                    dbservice.setCache(key,event.getParam().getString(key));
                }
                JSONObject json = new JSONObject();
                json.put("code", 0);
                json.put("data", new JSONObject());
                h5CallBackHandler.onCallBack(json.toString());
                break;
            }
        }
        return false;
    }
    //发送消息功能
    public void sendMessage(String data) throws JSONException {
        Timber.v(TAG, "開始發送上行消息");
        FirebaseMessaging fm = FirebaseMessaging.getInstance();
        // msgList wraps the single payload only so that the count field reports 1. The data field
        // likewise wraps the payload in brackets as a one-element JSON array.
        String[] msgList = {data};
        DBService dbservice = new DBServiceImpl();

        //消息先按uuid缓存，再把uuid追加到uuid列表里
        String uuid = UUID.randomUUID().toString();
        dbservice.setCache(uuid, data);
        // The uuid entry is a comma-separated list of message ids: empty becomes "id1", then
        // "id1,id2", growing by one id per send.
        if (TextUtils.isEmpty(dbservice.getCache("uuid"))) {
            dbservice.setCache("uuid", uuid);
        } else {
            dbservice.setCache("uuid", dbservice.getCache("uuid") + "," + uuid);
        }

        Timber.v(TAG, "開始發送上行消息:" + uuid + "[" + data + "]");
        // The random uuid doubles as the upstream message id, which ties the sent message to its
        // cache entry.
        fm.send(new RemoteMessage.Builder("YOUR_SENDER_ID@gcm.googleapis.com")
                .setMessageId(uuid)
                .addData("data", "[" + data + "]")
                .addData("count", "" + msgList.length)
                .build());

    }

    public void socketSendMessage(JSONObject data, H5CallBackHandler h5call) {
        try {
            JSONObject jb = new JSONObject();
            Timber.v(TAG, "socketSendMessage--->" + data.toString());
            // The timestamp is written into the caller's param object itself before serialization,
            // as a string of epoch milliseconds.
            data.put("timestamp", "" + System.currentTimeMillis());
            sendMessage(data.toString());
            jb.put("code", 0);
            jb.put("data", new JSONObject());
            Timber.v(TAG, "发送消息，callback:" + jb.toString());
            h5call.onCallBack(jb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject jb = new JSONObject();
            jb.put("code", 1);
            jb.put("data", new JSONObject());
            h5call.onCallBack(jb.toString());
        }
    }
    public void stopUpdateHeading(IH5Fragment h5Fragment,H5CallBackHandler h5CallBackHandler){
        try {
            // Only the service is stopped here; the sensor receiver stays registered until the
            // next start or onRelease.
            Intent intent = new Intent(h5Fragment.getH5WebView().getContext(), SensorService.class);
            h5Fragment.getH5WebView().getContext().stopService(intent);
            JSONObject json = new JSONObject();
            json.put("code", 0);
            json.put("data", new JSONObject());
            h5CallBackHandler.onCallBack(json.toString());


        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Holds the callback of the latest startUpdateHeading call. SensorReceiver answers it whenever
     * a broadcast is flagged isFirstTime.
     */
    private H5CallBackHandler startUpdateHeadingFunction;

    public void startUpdateHeading(IH5Fragment webLoader,JSONObject data,H5CallBackHandler h5CallBackHandler){
        try {
            // A page that starts again replaces its receiver, so each heading reaches it once.
            if (sensorReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(sensorReceiver);
            }
            sensorReceiver = new SensorReceiver();

            IntentFilter intentFilter = new IntentFilter(SensorService.ACTION_HEADING);
            // Registration goes through the web view's context while unregistration uses the
            // application context. LocalBroadcastManager keeps one instance per application, so
            // both calls reach the same registry.
            LocalBroadcastManager.getInstance(webLoader.getH5WebView().getContext()).registerReceiver(sensorReceiver, intentFilter);

            this.startUpdateHeadingFunction = h5CallBackHandler;

            Timber.v(TAG, "data-->" + data);
            if (data != null) {
                // getIntValue yields 0 when threshold is absent, so a start without it stores 0.
                // commit writes synchronously, so the value is saved before the service is started
                // below.
                int threshold=data.getIntValue("threshold");
                context.getSharedPreferences("threshold", Context.MODE_PRIVATE).edit()
                    .putInt("threshold", threshold).commit();
            }
            // No reply is sent from this method; the page's callback is answered by SensorReceiver
            // once a heading broadcast flagged isFirstTime arrives.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(webLoader.getH5WebView().getContext(), SensorService.class);
                    webLoader.getH5WebView().getContext().startService(intent);
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void socketConnect(H5CallBackHandler h5CallBackHandler){
        try {

            //打开允许自动初始化fcm
            FirebaseMessaging fm = FirebaseMessaging.getInstance();
            // Enabling auto-init lets FCM generate its token automatically. socketOnline then
            // pushes state true to the page before this action's own callback reply.
            fm.setAutoInitEnabled(true);
            socketOnline(true);
            JSONObject json = new JSONObject();
            json.put("code", 0);
            json.put("data", new JSONObject());
            h5CallBackHandler.onCallBack(json.toString());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void socketClose(H5CallBackHandler h5CallBackHandler){
        try {
            FirebaseMessaging fm = FirebaseMessaging.getInstance();
            // Mirrors socketConnect by disabling FCM auto-init and pushing state false to the
            // page.
            fm.setAutoInitEnabled(false);
            socketOnline(false);
            JSONObject json = new JSONObject();
            json.put("code", 0);
            json.put("data", new JSONObject());
            h5CallBackHandler.onCallBack(json.toString());
            Timber.v(TAG,"test");

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getFCMToken(final H5CallBackHandler callback) {
        Timber.v(TAG, "getFCMToken");
        FirebaseInstanceId fii = FirebaseInstanceId.getInstance();
        fii.getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                // This branch only logs; the code-1 error reply comes from the failure listener
                // below.
                if (!task.isSuccessful()) {
                    Timber.v(TAG, "token get error1");
                    return;
                }
                FirebaseMessaging fm = FirebaseMessaging.getInstance();
                // Fetching a token also re-enables auto-init, which reverses an earlier
                // socketClose.
                fm.setAutoInitEnabled(true);
                String token = task.getResult().getToken();
                Timber.v(TAG, "token是:" + token);
                try {
                    JSONObject retJsonObj = new JSONObject();
                    JSONObject dataJsonObj = new JSONObject();
                    dataJsonObj.put("token", token);
                    retJsonObj.put("data", dataJsonObj);
                    retJsonObj.put("code", 0);

                    Timber.v(TAG, "getFCMToken:" + retJsonObj.toString());
                    callback.onCallBack(retJsonObj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Timber.v(TAG, "token get error2");
                JSONObject retJsonObj = new JSONObject();
                JSONObject dataJsonObj = new JSONObject();
                // The exception text goes under data.error, and code 1 marks the failure.
                dataJsonObj.put("error", e.getMessage());
                retJsonObj.put("data", dataJsonObj);
                retJsonObj.put("code", 1);
                callback.onCallBack(retJsonObj.toString());
            }
        });
    }

    private void socketOnline(boolean state) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("state", state);
            jsonObject.put("data", data);
            jsonObject.put("code", 0);
            // Each push creates a fresh H5ServiceImpl and passes a no-op handler, so any answer
            // the page gives to socketOnline is ignored.
            H5ServiceImpl service = new H5ServiceImpl();
            service.sendToWeb("socketOnline", jsonObject.toString(), new H5CallBackHandler() {
                @Override
                public void onCallBack(JSONObject jsonObject) {

                }

                @Override
                public void onCallBack(String s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void headingUpdate(double degree) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            // The degree comes from a float broadcast extra widened to double. Here data stays a
            // nested object, unlike the first-time reply in SensorReceiver, which sends data as a
            // string.
            data.put("degrees", degree);
            jsonObject.put("code", 0);
            jsonObject.put("data", data);

            Timber.v(TAG, "json值：" + jsonObject.toString());
            H5ServiceImpl service = new H5ServiceImpl();
            service.sendToWeb("headingUpdate", jsonObject.toString(), new H5CallBackHandler() {
                @Override
                public void onCallBack(JSONObject jsonObject) {

                }

                @Override
                public void onCallBack(String s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void socketReceiveMessage(String data) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data);
            jsonObject.put("code", 0);
            H5ServiceImpl service = new H5ServiceImpl();
            service.sendToWeb("socketReceiveMessage", jsonObject.toString(), new H5CallBackHandler() {
                @Override
                public void onCallBack(JSONObject jsonObject) {

                }

                @Override
                public void onCallBack(String s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void netWorkChange(int state) {
        H5Service service = new H5ServiceImpl();
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("state", state);
        jsonObject.put("code", 0);
        // data is stored as its serialized string, so the page receives e.g.
        // {"code":0,"data":"{\"state\":1}"} and must parse data a second time.
        jsonObject.put("data", data.toString());

        Timber.v(TAG, "网络状态JSON：" + jsonObject.toString());

        service.sendToWeb("networkState", jsonObject.toString(), new H5CallBackHandler() {
            @Override
            public void onCallBack(JSONObject jsonObject) {

            }

            @Override
            public void onCallBack(String s) {

            }
        });

    }

    class SensorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.v(TAG, "已经调用广播");
            // Broadcasts without isFirstTime default to false and go out as headingUpdate events.
            // A missing data extra reads as 0 degrees.
            boolean isFirstTime = intent.getBooleanExtra("isFirstTime", false);
            // If no start callback is saved, even a first-time heading is pushed as a regular
            // update.
            if (isFirstTime && startUpdateHeadingFunction != null) {
                try {
                    Timber.v(TAG, "isFirstTime");
                    JSONObject jsonObject = new JSONObject();
                    JSONObject data = new JSONObject();
                    data.put("degrees", intent.getFloatExtra("data", 0));
                    jsonObject.put("code", 0);
                    jsonObject.put("data", data.toString());
                    startUpdateHeadingFunction.onCallBack(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                headingUpdate(intent.getFloatExtra("data", 0));
            }
        }
    }

    class NetWorkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.v(TAG, "接受到网络状态改变推送调用广播");
            // A missing state extra is reported to the page as 0.
            netWorkChange(intent.getIntExtra("state", 0));

        }
    }
}
