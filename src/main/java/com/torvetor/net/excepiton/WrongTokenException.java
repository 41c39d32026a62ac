/*
 * Package-private ApiException subtype that from() returns for the six token codes.
 */
package com.torvetor.net.excepiton;

class WrongTokenException extends ApiException {
    WrongTokenException(long code, String message,String reqid) {
        super(code, message,reqid);
    }
}
