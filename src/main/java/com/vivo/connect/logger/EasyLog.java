/*
 * Static logging front end that filters messages by one global threshold and prefixes every tag
 * before passing the call to LogPrinter. Each method prints only when level is at or below its own
 * severity. Both level and PREFIX are process-wide static state, read on every call.
 */
package com.vivo.connect.logger;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import vivo.util.LogPrinter;

public class EasyLog {

    public static final int ALL = 0;

    public static final int VERBOSE = 2;

    public static final int DEBUG = 3;

    public static final int INFO = 4;

    public static final int WARN = 5;

    public static final int ERROR = 6;

    public static final int ASSERT = 7;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevel {
    }

    @LogLevel
    public static int level = ALL;

    public static String PREFIX = "";

    public static void setLevel(@LogLevel int level) {
        EasyLog.level = level;
    }

    public static void setPrefix(@NonNull String prefix) {
        // TextUtils.isEmpty is true for both null and an empty string, so either one leaves PREFIX
        // as "".
        PREFIX = TextUtils.isEmpty(prefix) ? "" : prefix;
    }

    public static void v(@NonNull String tag, String msg) {
        if (level <= VERBOSE) {
            // The tag is PREFIX + tag with no separator, so "App" and "Net" give "AppNet".
            LogPrinter.verbose(PREFIX + tag, msg);
        }
    }

    public static void v(@NonNull String tag, String msg, Throwable tr) {
        if (level <= VERBOSE) {
            LogPrinter.verbose(PREFIX + tag, msg, tr);
        }
    }

    public static void d(@NonNull String tag, String msg) {
        if (level <= DEBUG) {
            LogPrinter.debug(PREFIX + tag, msg);
        }
    }

    public static void d(@NonNull String tag, String msg, Throwable tr) {
        if (level <= DEBUG) {
            LogPrinter.debug(PREFIX + tag, msg, tr);
        }
    }

    public static void i(String tag, String text) {
        if (level <= INFO) {
            LogPrinter.info(PREFIX + tag, text);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (level <= INFO) {
            LogPrinter.info(PREFIX + tag, msg, tr);
        }
    }

    /**
     * Gated at INFO severity but printed through the debug channel; with PREFIX "App" and fileName
     * "Main" the tag becomes "App_1001Main".
     */
    public static void i1001(String fileName, String text) {
        if (level <= INFO) {
            LogPrinter.debug(PREFIX + "_1001" + fileName, text);
        }
    }

    public static void w(String tag, String text) {
        if (level <= WARN) {
            LogPrinter.warn(PREFIX + tag, text);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (level <= WARN) {
            LogPrinter.warn(PREFIX + tag, msg, tr);
        }
    }

    public static void e(String tag, String text) {
        if (level <= ERROR) {
            LogPrinter.error(PREFIX + tag, text);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (level <= ERROR) {
            LogPrinter.error(PREFIX + tag, msg, tr);
        }
    }
}
