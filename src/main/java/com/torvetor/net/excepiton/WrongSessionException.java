/*
 * Package-private ApiException subtype for session failures; it adds no state or behaviour.
 */
package com.torvetor.net.excepiton;

class WrongSessionException extends ApiException {
    WrongSessionException(long code, String message, String reqid) {
        super(code, message, reqid);
    }
}
