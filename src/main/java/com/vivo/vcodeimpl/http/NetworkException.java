/*
 * Unchecked exception that carries a numeric error code beside its message, read back through
 * getErrorCode.
 */
package com.vivo.vcodeimpl.http;

public class NetworkException extends RuntimeException {
    private int mErrorCode;

    public NetworkException(int errorCode, String message) {
        super(message);
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
