/*
 * Receives a yes/no answer on whether a smart notification may be shown.
 */
package com.vivo.tipssdk.callback;

/**
 * @description: 监听智能通知调度条件
 */
public interface OnSmartNotiConditionListener {
    void canShowSmartNoti(boolean canShow);
}
