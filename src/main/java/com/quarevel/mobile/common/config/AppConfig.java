/*
 * Key names for app settings such as server time, server address, wallet, H5 page and activity
 * host, kept as shared string constants.
 */
package com.quarevel.mobile.common.config;

public class AppConfig {

    /**
     * 当前时间
     */
    public static final String KEY_SERVER_TIME = "serverTime";
    /**
     * 服务器地址
     */
    public static final String KEY_SERVER_URL = "serverUrl";

    /**
     * 钱包地址
     */
    public static final String KEY_TRAVELLER_WALLET_HOST = "travellerWallet";

    /**
     * h5页面服务器地址
     */
    public static final String KEY_H5_URL = "h5Url";

    /**
     * 平台活动域名
     */
    public static final String KEY_ACTIVITY_HOST = "activityHost";
}
