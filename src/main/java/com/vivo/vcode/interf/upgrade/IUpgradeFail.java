/*
 * Callback reporting a failed upgrade with an integer reason code.
 */
package com.vivo.vcode.interf.upgrade;

/**
 * 升级失败回调
 */
public interface IUpgradeFail {
    void onUpgradeFailed(int reason);
}
