/*
 * Describes one plugin registration: its class name, the event names it serves, a scope string and
 * whether it may be created lazily, which defaults to true. Two configs are equal when they share
 * a non-empty className.
 */
package com.quarevel.mobile.h5core.bridge.base;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

public class H5PluginConfig {
    public static final String TAG = "H5PluginConfig";
    public static final boolean DEFAULT_LAZY_INIT = true;
    /**
     * 内置插件class name
     */
    public String className;

    /**
     * 插件提供的事件
     */
    public List<String> eventList = new LinkedList<>();

    /**
     * 插件的使用域
     */
    public String scope;

    /**
     * 是否允许被惰性加载,默认为允许的
     */
    public boolean lazyInit = DEFAULT_LAZY_INIT;

    /**
     * 注册插件提供的事件
     *
     * @param events 事件集合
     */
    public void setEventsList(List<String> events) {
        // Appends instead of replacing, so repeated calls accumulate events, including duplicates;
        // null or empty input leaves the list unchanged.
        if (events != null && !events.isEmpty()) {
            eventList.addAll(events);
        }
    }

    /**
     * className相同即视为同一插件配置
     *
     * @param obj obj
     * @return result
     */
    @Override
    public boolean equals(@NonNull Object obj) {
        if (!TextUtils.isEmpty(className) && obj instanceof H5PluginConfig) {
            if (TextUtils.equals(className, ((H5PluginConfig) obj).className)) {
                return true;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Throws NullPointerException when className is null, so className must be set before a
        // config goes into a hash-based collection.
        return className.hashCode();
    }
}
