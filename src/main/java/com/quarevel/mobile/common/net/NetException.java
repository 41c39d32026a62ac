/*
 * Unchecked exception carrying an error code string, whether the server reported the failure, and
 * the server request id. Constructors without those arguments leave isServerFail false and reqid
 * null.
 */
package com.quarevel.mobile.common.net;

/**
 * 网络请求出现的错误
 */
public class NetException extends RuntimeException {
    public String code;
    public boolean isServerFail;
    public String reqid;

    public NetException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public NetException(String code, boolean isServerFail, String msg) {
        super(msg);
        this.code = code;
        this.isServerFail = isServerFail;
    }

    public NetException(String code, boolean isServerFail, String msg, String reqid) {
        super(msg);
        this.code = code;
        this.isServerFail = isServerFail;
        this.reqid = reqid;
    }
}
