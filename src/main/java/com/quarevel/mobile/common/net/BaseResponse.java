/*
 * Generic server reply envelope; NetCallBack reads its timestamp, code, msg, reqid, data.
 */
package com.quarevel.mobile.common.net;

public class BaseResponse<T> {

    public String timestamp;
    public String reqid;
    public String code;
    public String msg;
    public T data;

}
