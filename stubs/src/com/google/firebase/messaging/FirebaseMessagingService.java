/*
 * Stand-in for Firebase Cloud Messaging (Google's push servers and the Play services app are not
 * here). As with Play services, messages reach the app's subclass, named in the manifest with the
 * MESSAGING_EVENT filter, through an intent that starts it; see FirebaseMessaging.deliver. Each is
 * handled off the main thread.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    static final String EXTRA_TYPE = "message_type";
    static final String EXTRA_MESSAGE_ID = "google.message_id";
    static final String TYPE_SENT = "send_event";
    static final String TYPE_NEW_TOKEN = "new_token";
    static final String EXTRA_TOKEN = "token";

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                handle(intent);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    private void handle(Intent intent) {
        Bundle extras = intent == null || intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String type = extras.getString(EXTRA_TYPE);
        if (TYPE_SENT.equals(type)) {
            onMessageSent(extras.getString(EXTRA_MESSAGE_ID));
        } else if (TYPE_NEW_TOKEN.equals(type)) {
            onNewToken(extras.getString(EXTRA_TOKEN));
        } else {
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                if (!key.equals(EXTRA_MESSAGE_ID)) {
                    data.put(key, String.valueOf(extras.get(key)));
                }
            }
            onMessageReceived(new RemoteMessage(null, extras.getString(EXTRA_MESSAGE_ID), data));
        }
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onNewToken(String token) {
    }
}
