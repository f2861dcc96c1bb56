/*
 * Unchecked exception carrying an integer error code; the one-argument constructor leaves the
 * message null.
 */
package com.vivo.vcodecommon.net;

public class NetworkException extends RuntimeException {
    private int mErrorCode;

    public NetworkException(int errorCode) {
        mErrorCode = errorCode;
    }

    public NetworkException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
