package com.vivo.vcode.config;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodetransfer.EventTransfer;

/**
 * 事件开关: 由vcode下发的事件控制表(EventTrackingCtrl)决定
 */
public final class EventSwitch {
    private static final String TAG = RuleUtil.genTag(EventSwitch.class);

    private EventSwitch() {
    }

    public static boolean isEnabled(String moduleId, String eventId, boolean defaultValue) {
        try {
            return EventTransfer.getInstance().isEventEnabled(moduleId, eventId, defaultValue);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "isEnabled " + e.getMessage());
            return defaultValue;
        }
    }
}
