/*
 * Contract for a string key-value cache: store, delete and read a value by key.
 */
package com.quarevel.mobile.common.service;

public interface DBService {
    void setCache(String key, String value);

    void deleteCache(String key);

    String getCache(String key);
}
