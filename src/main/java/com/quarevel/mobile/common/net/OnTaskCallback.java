/*
 * Abstract result callback; onFailure returns false unless a subclass overrides it.
 */
package com.quarevel.mobile.common.net;

public abstract class OnTaskCallback<T> {

    public OnTaskCallback() {
    }


    public abstract void onResponse(T data);

    public boolean onFailure(NetException exception) {
        return false;
    }
}
