/*
 * Wraps a failed API call as a checked exception that carries the server's numeric result code,
 * its message and the request id. Callers build instances through from(). It returns the
 * WrongTokenException subtype for the six token codes and a plain ApiException for any other code.
 * Because both subtypes are package-private, code outside this package classifies an exception
 * with tokenError() and sessionError() instead of instanceof.
 */
package com.torvetor.net.excepiton;

import javax.annotation.Nonnull;

public class ApiException extends Exception {
    /**
     * Known server result codes. OK is zero and the rest are nine-digit values, which the methods
     * below compare by exact equality.
     */
    public static final long SESSION_FAILED = 109001011;
    public static final long SESSION_EMPTY_NONEXIST = 109001014;

    public static final long TOKEN_EXPIRED = 111001004;
    public static final long TOKEN_WRONG_ACCESS = 112001002;
    public static final long TOKEN_WRONG = 109001010;
    public static final long TOKEN_OLD = 109001015;
    public static final long TOKEN_EMPTY = 109001012;
    public static final long TOKEN_DECODE_ERROR = 109001013;

    public static final long OK = 0;
    public static final long ORDER_NOT_FINISHED = 112002001;
    public static final long PROHIBIT_ERROR01 = 111004001;

    public static final long PROHIBIT_ERROR02 = 111004002;
    public static final long PROHIBIT_ERROR03 = 111004003;
    public static final long AREA_OVERSTEP_ERROR = 112002011;
    /**
     * Shares its value with AREA_OVERSTEP_ERROR, so a comparison against either constant matches
     * the same code.
     */
    public static final long AREA_DESTINATION_OVERSTEP_ERROR = 112002011;
    public static final long AREA_DESTINATION_OVERSTEP_ERROR1 = 119001001;
    public static final long AREA_OVERSTEP_ERROR1 = 112000004;
    public static final long AREA_NO_PRICE_IS_SETTED = 119001002;

    public static final long PUNISHMENT = 112002022;
    public static final long SECRET_PAYMENT_LIMITED_TIMES = 113000123;

    private final long code;
    private final String reqid;

    /**
     * Package-private, so code outside this package gets instances only through from().
     */
    ApiException(long code, String detailMessage, String reqid) {
        super(detailMessage);
        this.code = code;
        this.reqid = reqid;
    }

    public long getCode() {
        return code;
    }

    public String getReqid() {
        return reqid;
    }

    /**
     * Checks the same six codes as tokenError(), so an exception returned here as
     * WrongTokenException also answers true there. Every other code, including OK, yields the base
     * class.
     */
    public static ApiException from(long apiCode, String message, String reqid) {
        //token error
        if (apiCode == TOKEN_WRONG
                || apiCode == TOKEN_WRONG_ACCESS
                || apiCode == TOKEN_OLD
                || apiCode == TOKEN_EXPIRED
                || apiCode == TOKEN_EMPTY
                || apiCode == TOKEN_DECODE_ERROR) {
            return new WrongTokenException(apiCode, message, reqid);
        }
        return new ApiException(apiCode, message, reqid);
    }

    @Nonnull
    @Override
    public String toString() {
        // For example, code 109001010, message "bad" and reqid "r1" print as [109001010][bad][r1];
        // a null message or reqid prints as null.
        return "[" + code + "]" +
                "[" + getMessage() + "]" +
                "[" + reqid + "]";
    }

    public boolean tokenError() {
        return getCode() == TOKEN_WRONG
                || getCode() == TOKEN_WRONG_ACCESS
                || getCode() == TOKEN_OLD
                || getCode() == TOKEN_EXPIRED
                || getCode() == TOKEN_EMPTY
                || getCode() == TOKEN_DECODE_ERROR;
    }

    /**
     * True only for the two session codes. from() creates no subtype for them, so telling them
     * apart rests on this check.
     */
    public boolean sessionError() {
        return getCode() == SESSION_EMPTY_NONEXIST ||
                getCode() == SESSION_FAILED;
    }
}
