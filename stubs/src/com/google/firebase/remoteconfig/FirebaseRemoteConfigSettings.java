/*
 * Stand-in for Firebase Remote Config's settings (Google's configuration server is not reachable
 * here; see FirebaseRemoteConfig). No setting changes what the stand-in does.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
