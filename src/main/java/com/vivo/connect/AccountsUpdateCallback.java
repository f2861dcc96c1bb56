package com.vivo.connect;

import java.util.List;

/**
 * 账号更新的状态回调。
 *
 */
public interface AccountsUpdateCallback {
    /**
     * 返回更新的账号
     *
     * @param vivoOpenIds  更新的账号列表
     * @param openStatus   账户状态
     */
    void onAccountsUpdated(List<String> vivoOpenIds, boolean openStatus);
}
