/*
 * Contract for reading named configuration values, either returned directly or passed to a
 * callback, and for registering listeners that are told when values change.
 */
package com.quarevel.mobile.common.service;

import android.content.Context;

public interface ConfigService {

    /**
     * 获取配置
     *
     * @param configName 配置名
     * @return 配置
     */
    String getConfig(Context context, String configName);

    /**
     * Asynchronous form: the value arrives through callBack.onLoaded together with its name.
     */
    void getConfig(String configName, ConfigLoadCallBack callBack);

    /**
     * 配置请求回调
     */
    interface ConfigLoadCallBack {
        void onLoaded(String configName, String configValue);
    }

    /**
     * Config更新回调
     */
    interface ConfigChangeListener {
        void onConfigChange(String configName, String configValue);
    }

    /**
     * 添加Config更新回调
     */
    void addConfigChangeListener(ConfigChangeListener configChangeListener);
}
