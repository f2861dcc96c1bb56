/*
 * Filters log output by one process-wide static level and adds a shared static prefix to every tag
 * before passing it to Logger. Debug calls pass at level 3 or lower, and info calls at level 4 or
 * lower.
 */
package com.vivo.vsync.log;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import vivo.util.Logger;

public class SyncLogger {
    /**
     * Starts at 0, so until a level is set both debug and info output pass.
     */
    public static int logLevel;
    public static String tagPrefix = "";

    /**
     * Sets the log level of the SDK: debug output needs a level of 3 or lower,
     * info output a level of 4 or lower.
     *
     * @param level
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * A null or empty prefix still becomes "_". For example, "vs" makes tag "Net" log as "vs_Net".
     * Before any call the prefix is empty, so tags pass unchanged.
     */
    public static void setTagPrefix(@NonNull String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            prefix = "";
        }
        tagPrefix = prefix + "_";
    }

    public static void logDebug(@NonNull String tag, String msg) {
        if (logLevel <= 3) {
            Logger.debug(tagPrefix + tag, msg);
        }
    }

    public static void logDebugError(@NonNull String tag, String msg, Throwable throwable) {
        if (logLevel <= 3) {
            Logger.debug(tagPrefix + tag, msg, throwable);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (logLevel <= 4) {
            Logger.info(tagPrefix + tag, msg);
        }
    }

    public static void logInfoError(String tag, String msg, Throwable throwable) {
        if (logLevel <= 4) {
            Logger.info(tagPrefix + tag, msg, throwable);
        }
    }
}
