/*
 * Callback for one result: typed data on success, or an integer error code on failure.
 */
package com.vivo.vcodecommon.net;

public interface NetListener<T> {
    void onSuccess(T data);

    void onFailed(int errorCode);
}
