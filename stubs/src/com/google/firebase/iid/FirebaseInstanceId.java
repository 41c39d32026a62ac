/*
 * Stand-in for Firebase instance ids (Google's servers and the Play services app are not here).
 * The push token is made once for the install and kept, and the app's messaging service is told of
 * it then, as Play services tells it.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        Context context;
        try {
            context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return Tasks.forException(e);
        }
        SharedPreferences store = context.getSharedPreferences("stand-in-instance-id", Context.MODE_PRIVATE);
        String kept = store.getString("token", null);
        if (kept == null) {
            kept = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("token", kept).apply();
            FirebaseMessaging.newToken(context, kept);
        }
        final String token = kept;
        return Tasks.forResult((InstanceIdResult) new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
