/*
 * Constants for reply and error codes. NET_API_SUCCESS is what NetCallBack compares a BaseResponse
 * code against, and the NetError codes are the ones handleNetException gives to failures that are
 * not HTTP errors.
 */
package com.quarevel.mobile.common.net;

/**
 * HTTP failures reach NetException.code as the status in text form, such as "502", so comparing
 * that code with these int constants needs a conversion first.
 */
public class NetCode {

    /**
     * 服务器返回请求成功
     */
    public static final String NET_API_SUCCESS = "0";

    /**
     * 网关错误
     */
    public static final int NET_BAD_GATEWAY = 502;
    /**
     * 服务器拒绝请求
     */
    public static final int NET_FORBIDDEN = 403;
    /**
     * 服务器网关超时
     */
    public static final int NET_GATEWAY_TIMEOUT = 504;
    /**
     * 用户未经身份验证
     */
    public static final int NET_UNAUTHORIZED = 401;
    /**
     * 服务器内部错误
     */
    public static final int NET_INTERNAL_SERVER_ERROR = 500;
    /**
     * 服务不可用
     */
    public static final int NET_SERVICE_UNAVAILABLE = 503;
    /**
     * 请求超时
     */
    public static final int NET_REQUEST_TIMEOUT = 408;

    /**
     * 请求资源不存在
     */
    public static final int NET_NOT_FOUND = 404;

    /**
     * OKHttp网络请求失败封装
     */
    public static class NetError {

        /**
         * 未知错误
         */
        public static final String UNKNOWN = "1000";
        /**
         * 解析错误
         */
        public static final String PARSE_ERROR = "1001";
        /**
         * 网络错误
         */
        public static final String NETWORK_ERROR = "1002";
        /**
         * 协议出错
         */
        public static final String HTTP_ERROR = "1003";
        /**
         * 证书出错
         */
        public static final String SSL_ERROR = "1005";

    }


    /**
     * API返回错误码封装
     */
    class ApiError {

    }

}
