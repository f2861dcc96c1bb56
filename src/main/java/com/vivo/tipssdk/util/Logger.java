/*
 * Writes Android log lines with every tag prefixed by TipsSdk_; debug output is dropped unless
 * setDebugMode(true) was called, while info, error and warning lines always go out.
 */
package com.vivo.tipssdk.util;

import android.util.Log;

/**
 * @description: tips sdk 日志，debug 日志只在调试模式下输出
 */
public final class Logger {
    private static final String PREFIX = "TipsSdk_";
    /**
     * Static and off by default, so debug lines stay silent until enabled, for the whole process.
     */
    private static boolean debugMode;

    private Logger() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void debug(String tag, String msg) {
        if (debugMode) {
            Log.d(PREFIX + tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void error(String tag, Throwable tr) {
        Log.e(PREFIX + tag, "", tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, msg, tr);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    public static void logException(String tag, Throwable tr) {
        // Warning level with only the stack trace and no message.
        Log.w(PREFIX + tag, tr);
    }
}
