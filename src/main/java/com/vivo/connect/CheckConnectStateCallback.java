package com.vivo.connect;

/**
 * 查询会话状态回调 CheckConnectStateCallback。
 *
 */
public interface CheckConnectStateCallback {
    /**
     * 返回会话状态查询结果，详见 @{@link CheckSessionResult}。
     *
     * @param checkSessionResult 查询会话状态信息
     *
     */
    void onConnectStateChecked(String errorCode, CheckSessionResult checkSessionResult);
}
