/*
 * Observer receiving either a typed success result or a NetException error.
 */
package com.quarevel.mobile.common.net;

public interface INetObserver<T extends Object> {
    public void onSuccess(T t);

    public void onError(NetException e);
}
