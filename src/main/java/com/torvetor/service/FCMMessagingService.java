/*
 * Receives Firebase Cloud Messaging pushes and passes each one on twice. First it goes to the web
 * layer as a JSON event, then, parsed into FCMMessage, to every listener in a static list shared
 * by all instances. Static methods add and remove listeners under a lock on that list, and the
 * same lock is held while dispatching. New FCM tokens are forwarded to the web layer, and sent
 * upstream messages have their cache entry deleted by message id.
 */
package com.torvetor.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.common.service.impl.DBServiceImpl;
import com.quarevel.mobile.h5core.api.impl.H5ServiceImpl;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5CallBackHandler;
import com.torvetor.module.traveller.data.FCMMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class FCMMessagingService extends FirebaseMessagingService {
    private static final String TAG = FCMMessagingService.class.getSimpleName();

    /**
     * Guarded by synchronizing on the list itself; every access below takes that lock.
     */
    private static final List<MessageReceivedListener> messageReceivedListenerList = new ArrayList<>();

    /**
     * Duplicates are detected with equals(), so a listener registered twice is still called once
     * per message.
     */
    public static void addMessageReceivedListener(MessageReceivedListener messageReceivedListener) {
        synchronized (messageReceivedListenerList) {
            if (messageReceivedListenerList.contains(messageReceivedListener)) {
                return;
            }
            messageReceivedListenerList.add(messageReceivedListener);
        }
    }

    public static void removeMessageReceivedListener(MessageReceivedListener messageReceivedListener) {
        synchronized (messageReceivedListenerList) {
            messageReceivedListenerList.remove(messageReceivedListener);
        }
    }

    /**
     * Empties the list through its iterator while holding the lock.
     */
    public static void removeAllMessageReceivedListener() {
        synchronized (messageReceivedListenerList) {
            Iterator iterator = messageReceivedListenerList.iterator();
            while (iterator.hasNext()) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onDestroy() {
        Timber.i(TAG,"onDestroy");
        super.onDestroy();
    }

    //更新所有页面显示的数据
    private static void sendMessageToAll(FCMMessage message) {
        // Listeners run on the calling thread while the lock is held, so a slow listener delays
        // concurrent add or remove calls until dispatch ends.
        synchronized (messageReceivedListenerList) {
            for (int i = 0; i < messageReceivedListenerList.size(); i++) {
                messageReceivedListenerList.get(i).onMessageReceived(message);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.i(TAG,"onCreate");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Timber.i(TAG,"onUnbind: ");
        return super.onUnbind(intent);
    }

    /**
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Timber.v(TAG,"已接收");

        // A null message is only logged. The second null check below skips the listener dispatch
        // for the same case.
        if (remoteMessage == null) {
            Timber.v(TAG,"推送出错，推送下来的数据为空啦");
        } else {
            Timber.v(TAG,"接收来自服务端的消息：" + remoteMessage.getData().toString());
            // The data map becomes JSON text; for example, a map with type=1 gives {"type":"1"}.
            JSONObject jsonObject = new JSONObject(remoteMessage.getData());
            sendMessageToWeb(jsonObject.toString());
        }

        if (remoteMessage != null) {
            // The data map is serialized again and parsed by fastjson into FCMMessage. Listeners
            // receive it only after the web layer has been sent the raw JSON.
            sendMessageToAll(JSON.parseObject(new JSONObject(remoteMessage.getData()).toString(), FCMMessage.class));
        }
    }

    public void sendMessageToWeb(String message) {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        // The message is stored as a string, so the web side receives the JSON text nested as a
        // string value rather than an object. It arrives alongside code 0 under the
        // socketReceiveMessage event.
        jsonObject.put("data", message);
        jsonObject.put("code", 0);
        new H5ServiceImpl().sendToWeb("socketReceiveMessage", jsonObject.toString(), null);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String msgId) {
        Timber.v(TAG,"发送上行消息成功:" + msgId);
        super.onMessageSent(msgId);
        // Once FCM reports an upstream message as sent, the cached entry keyed by its message id
        // is removed.
        new DBServiceImpl().deleteCache(msgId);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        super.onSendError(msgId, exception);
        Timber.v(TAG,"发送上行消息error:" + msgId);
        exception.printStackTrace();
        Timber.v(TAG,"fireBase是否可用：" + FirebaseMessaging.getInstance().isAutoInitEnabled());
    }

    /**
     * Prints the title and body of a received FCM message.
     *
     * @param messageTitle 通知栏标题
     * @param messageBody  FCM message body received.
     */
    private void sendNotification(Context mContext, String messageTitle, String messageBody) {
        // Only prints both strings to standard output; nothing is posted as a notification.
        System.out.println("messageTitle:" + messageTitle);
        System.out.println("messageBody:" + messageBody);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Timber.e(TAG, "fctToken :" + token);
        try {

        // Unlike sendMessageToWeb, data here is a nested object holding the token. Any exception
        // while building or sending the payload is caught and printed, so it never leaves this
        // callback.
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
            data.put("token", token);
            jsonObject.put("code", 0);
            jsonObject.put("data", data);
            new H5ServiceImpl().sendToWeb("receiveFCMToken", jsonObject.toString(), new H5CallBackHandler() {
            @Override
            public void onCallBack(com.alibaba.fastjson.JSONObject obj) {

            }

            @Override
            public void onCallBack(String obj) {

            }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Callback for parsed push messages, invoked while the listener list lock is held.
     */
    public interface MessageReceivedListener {

        void onMessageReceived(FCMMessage fcmMessage);

    }
}
