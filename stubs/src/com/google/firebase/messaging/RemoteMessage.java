/*
 * Stand-in for Firebase Cloud Messaging (Google's push servers and the Play services app are not
 * here): a message, its id and its data.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final String mTo;
    private final String mMessageId;
    private final Map<String, String> mData;

    RemoteMessage(String to, String messageId, Map<String, String> data) {
        mTo = to;
        mMessageId = messageId;
        mData = data;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public Map<String, String> getData() {
        return mData;
    }

    public static class Builder {
        private final String mTo;
        private final Map<String, String> mData = new HashMap<>();
        private String mMessageId;

        public Builder(String to) {
            // Any target is taken here, even null or empty, unlike Firebase, whose Builder throws
            // IllegalArgumentException for an empty one.
            mTo = to;
        }

        public Builder setMessageId(String messageId) {
            mMessageId = messageId;
            return this;
        }

        public Builder addData(String key, String value) {
            mData.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(mTo, mMessageId, new HashMap<>(mData));
        }
    }
}
