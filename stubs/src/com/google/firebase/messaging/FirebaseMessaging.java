/*
 * Stand-in for Firebase Cloud Messaging (Google's push servers and the Play services app are not
 * here). deliver() is what Play services does with a push for this app: it starts the app's
 * messaging service with the message, as it does with a new push token (newToken). An upstream
 * message is taken and reported sent.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.Map;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private volatile boolean mAutoInitEnabled = true;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public boolean isAutoInitEnabled() {
        return mAutoInitEnabled;
    }

    public void setAutoInitEnabled(boolean enabled) {
        mAutoInitEnabled = enabled;
    }

    public void send(RemoteMessage message) {
        Intent intent = new Intent().putExtra(FirebaseMessagingService.EXTRA_TYPE, FirebaseMessagingService.TYPE_SENT)
                .putExtra(FirebaseMessagingService.EXTRA_MESSAGE_ID, message.getMessageId());
        start(application(), intent);
    }

    /**
     * A push with this data arrives for the app.
     */
    public static void deliver(Context context, String messageId, Map<String, String> data) {
        Intent intent = new Intent().putExtra(FirebaseMessagingService.EXTRA_MESSAGE_ID, messageId);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        start(context, intent);
    }

    /**
     * Play services made the install's push token: the app's messaging service hears of it.
     */
    public static void newToken(Context context, String token) {
        start(context, new Intent().putExtra(FirebaseMessagingService.EXTRA_TYPE, FirebaseMessagingService.TYPE_NEW_TOKEN)
                .putExtra(FirebaseMessagingService.EXTRA_TOKEN, token));
    }

    /**
     * Starts the app's messaging service, the one that the manifest gives the MESSAGING_EVENT filter.
     */
    static void start(Context context, Intent intent) {
        intent.setAction(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            throw new IllegalStateException("no FirebaseMessagingService in the manifest");
        }
        intent.setClassName(context, services.get(0).serviceInfo.name);
        context.startService(intent);
    }

    static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
