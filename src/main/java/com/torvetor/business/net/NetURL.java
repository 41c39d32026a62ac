package com.torvetor.business.net;

/****
 * 接口URL
 */
public class NetURL {
    /**
     * 升级接口
     */
    public static final String URL_UPDATE_VERSION = "Config/StaticConfig/getVersionInfo";

    /**
     * 升级接口(配置化接口)
     */
    public static final String URL_NEWEST_VERSION = "Config/AppUpdates/getNewestInfo";


    /**
     * 司机端获取小图位置
     */
    public static final String URL_GET_LIST = "Config/OperationalPosition/getList";

    /*******************
     * 验证禁用模块URL *********
     ********************/
    /**
     * 司机禁用
     */
    public static final String URL_DRIVER_BAN_INFO = "Driver/Index/getBanInfo";

    /**
     * 乘客禁用
     */
    public static final String URL_TRAVELLER_BAN_INFO = "TakeCar/Index/getBanInfo";
    /*******************
     * 验证禁用模块URL *********
     ********************/
}
