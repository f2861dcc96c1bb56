package com.vivo.seckeysdk.utils;

/*
 * Stand-in for vivo's security-key SDK (com.vivo.seckeysdk, not to be had off a vivo device): its checked error.
 */

public class SecurityKeyException extends Exception {
    public SecurityKeyException(String message, Throwable cause) {
        super(message, cause);
    }
}
