package com.vivo.connect;

import com.vivo.connect.transfer.LoginResult;

/**
 * 账号登录结果的状态回调。
 *
 */
public interface AccountLoginCallback {
    /**
     * 返回本机账号登录结果。
     *
     * @param loginResult 登录结果，取值参见 {@link com.vivo.connect.transfer.LoginResult}
     */
    void onAccountLogin(@LoginResult int loginResult);
}
