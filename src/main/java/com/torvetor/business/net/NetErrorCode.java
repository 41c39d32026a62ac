package com.torvetor.business.net;

/***
 * 网络返回值错误码
 */
public class NetErrorCode {
    /**
     * 该订单该乘客没有等待被取消
     */
    public static final String CODE_NO_PICKUP = "111003001";

    /**
     * 接送单不存在
     */
    public static final String CODE_RECEIVING_ORDER_FAILED = "116003005";

    /**
     * 非法token
     */
    public static final String CODE_INCORRECT_TOKEN = "111001004";

    /**
     * 订单已被代驾司机接单
     */
    public static final String CODE_RECEIVED_BY_OTHERS = "116003004";

    /**
     * 司机自己取消订单被拒绝的错误码
     */
    public static final String CODE_ORDER_CANCELLED_BY_USERS = "116003003";

    /**
     * 通过ID显示请求的订单错误码
     */
    public static final String CODE_ORDER_IS_GRAB = "116003012";

}
