/*
 * Runs once per connection on the worker thread. It asks the bound helper whether saving is to
 * continue and whether an AIE notification is showing, then tells the listener whether the smart
 * notification may be shown. These answers are used only when the installed tips version passes a
 * device-dependent threshold: at least 11100 on phones, or above 1000000 on tablets. Below the
 * threshold, the listener is not called.
 */
package com.vivo.tipssdk.util;

import com.vivo.tipssdk.callback.OnSmartNotiConditionListener;

class UnbindRunnable implements Runnable {
    final SmartNotiServiceConnection connection;

    UnbindRunnable(SmartNotiServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        try {
            boolean isContinue;
            if (this.connection.context == null) {
                return;
            }
            // isSaveContinue is queried before the version check, so it runs whatever the
            // installed version.
            isContinue = EnvConfig.smartNotiHelper.isSaveContinue();
            if (EnvConfig.smartNotiHelper != null) {
                if ((!DeviceInfoUtil.isTablet() && EnvConfig.getTipsVersionCode(this.connection.context) >= 11100) || (DeviceInfoUtil.isTablet() && EnvConfig.getTipsVersionCode(this.connection.context) > 1000000)) {
                    Logger.info("LibUtil_smartNotiCondition", "isSaveContinue = " + isContinue);
                    // When saving is not to continue, the listener gets false, the service is
                    // unbound and the method returns early.
                    if (!isContinue) {
                        this.connection.listener.canShowSmartNoti(false);
                        try {
                            this.connection.context.unbindService(EnvConfig.smartNotiConnection);
                            Logger.info("LibUtil_smartNotiCondition", "unbind service connection");
                        } catch (Exception e) {
                            Logger.error("LibUtil_smartNotiCondition", e);
                        }
                        return;
                    }
                }
            }
            if (EnvConfig.smartNotiHelper != null) {
                if ((!DeviceInfoUtil.isTablet() && EnvConfig.getTipsVersionCode(this.connection.context) >= 11100) || (DeviceInfoUtil.isTablet() && EnvConfig.getTipsVersionCode(this.connection.context) > 1000000)) {
                    boolean isAieNoti = EnvConfig.smartNotiHelper.isShowAieNoti();
                    Logger.info("LibUtil_smartNotiCondition", "isShowAieNoti = " + isAieNoti);
                    OnSmartNotiConditionListener onSmartNotiConditionListener = this.connection.listener;
                    // The listener gets true only when saving continues and no AIE notification is
                    // shown. For example, continue true with an AIE notification false gives true,
                    // while an AIE notification true gives false.
                    if (isAieNoti || !isContinue) {
                        isContinue = false;
                    } else {
                        isContinue = true;
                    }
                    onSmartNotiConditionListener.canShowSmartNoti(isContinue);
                }
            }
        } catch (Exception e) {
            // not reported; the service is still unbound below
        } finally {
            try {
                // Runs after every path, including the early returns and any exception swallowed
                // above, so the binding is always released; unbind failures are logged.
                this.connection.context.unbindService(EnvConfig.smartNotiConnection);
                Logger.info("LibUtil_smartNotiCondition", "unbind service connection");
            } catch (Exception e) {
                Logger.error("LibUtil_smartNotiCondition", e);
            }
        }
    }
}
