/*
 * Stand-in for Firebase instance ids (Google's servers and the Play services app are not here).
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
