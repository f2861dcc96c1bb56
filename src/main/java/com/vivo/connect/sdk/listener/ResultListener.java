/*
 * Two-outcome reply callback; OperationCallback implements it to complete itself.
 */
package com.vivo.connect.sdk.listener;

/**
 * 操作结果监听器：服务端回复成功或失败
 */
public interface ResultListener {
    void onSuccess(boolean success);

    void onError(Exception e, int errorCode);
}
