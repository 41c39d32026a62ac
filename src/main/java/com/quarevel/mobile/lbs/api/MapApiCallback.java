/*
 * Receives the outcome of a map request: the result on success, or the throwable on failure.
 */
package com.quarevel.mobile.lbs.api;

public interface MapApiCallback<T> {
    void onResult(T result);
    void onFailure(Throwable throwable);
}
