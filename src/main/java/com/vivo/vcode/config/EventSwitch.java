/*
 * Answers whether an event may be tracked by asking the EventTransfer singleton, passing the
 * caller's default value on unchanged.
 */
package com.vivo.vcode.config;

import com.vivo.vcodetransfer.EventTransfer;

/**
 * 事件开关: 由vcode下发的事件控制表(EventTrackingCtrl)决定
 */
public final class EventSwitch {

    private EventSwitch() {
    }

    public static boolean isEnabled(String moduleId, String eventId, boolean defaultValue) {
        return EventTransfer.getInstance().isEventEnabled(moduleId, eventId, defaultValue);
    }
}
