/*
 * Forwards to android.util.Log at debug, info and error levels, prefixing each tag with
 * FindDevice_, so all of the SDK's lines share one tag prefix.
 */
package com.vivo.aiengine.find.device.sdk.impl.util;

import android.util.Log;

/**
 * 发现设备 SDK 的日志
 */
public class LogUtil {
    public static final String PREFIX = "FindDevice_";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        // Passes the throwable on, so Log appends its stack trace to the message.
        Log.e(PREFIX + tag, msg, tr);
    }
}
