/*
 * Receives the outcome of an authorization check as a single boolean.
 */
package com.vivo.connect;

/**
 * 授权检查结果回调。
 */
public interface CheckAuthorizationCallback {
    void onResult(boolean isOpen);
}
