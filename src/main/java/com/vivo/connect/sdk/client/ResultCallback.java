package com.vivo.connect.sdk.client;

/**
 * 结果回调接口
 */
public interface ResultCallback {

    /**
     * 结果回调
     *
     * @param success 结果
     */
    void onResult(boolean success);
}
