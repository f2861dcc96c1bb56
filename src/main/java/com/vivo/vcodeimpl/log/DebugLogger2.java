/*
 * Static logging facade that encrypts each message body before writing it, while any prefix stays
 * plain text. Debug output is written only when LogCtrl reports logging enabled; info output is
 * not gated. Calls with a null tag or message, or with a null Throwable in the Throwable
 * overloads, are dropped without output.
 */
package com.vivo.vcodeimpl.log;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogCtrl;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.security.SecUtils;

public final class DebugLogger2 {
    private final static String TAG = RuleUtil.genTag(DebugLogger2.class);

    /**
     * In sensitive-log test mode the text is returned unencrypted; if encryption returns null the
     * error is logged and an empty string is used, so the line shows only its prefix.
     */
    private static String encryptMessage(String message) {
        if (TestUtil.isLogSensitiveTestMode()) {
            return message;
        }
        String encryptedLog = SecUtils.encryptData(message);
        if (encryptedLog != null) {
            return encryptedLog;
        }
        LogUtil.e(TAG,  "LogSensitiveUtil getMessage encryptLog fail");
        return "";
    }

    public static void debug(String tag, String msg) {
        debug(tag, null, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, null, msg);
    }

    public static void debug(String tag, String msgPrefix, String msg) {
        if (tag == null || msg == null) {
            return;
        }
        if (LogCtrl.isLogEnabled()) {
            LogUtil.d(tag, (msgPrefix == null ? "" : msgPrefix) + encryptMessage(msg));
        }
    }

    public static void debug(String tag, String msgPrefix, Throwable e) {
        // The msgPrefix argument becomes the encrypted message body here, logged with no plain
        // prefix; info(tag, msgPrefix, e) does the same.
        debug(tag, null, msgPrefix, e);
    }

    public static void debug(String tag, String prefix, String msg, Throwable e) {
        if (msg == null || tag == null || e == null) {
            return;
        }
        if (LogCtrl.isLogEnabled()) {
            LogUtil.d(tag, (prefix == null ? "" : prefix) + encryptMessage(msg), e);
        }
    }

    public static void info(String tag, String msg) {
        info(tag, null, msg);
    }

    public static void info(String tag, String msgPrefix, String msg) {
        if (tag == null || msg == null) {
            return;
        }

        LogUtil.i(tag, (msgPrefix == null ? "" : msgPrefix) + encryptMessage(msg));
    }

    public static void info(String tag, String msgPrefix, Throwable e) {
        info(tag, null, msgPrefix, e);
    }

    public static void info(String tag, String prefix, String msg, Throwable e) {
        if (msg == null || tag == null || e == null) {
            return;
        }
        LogUtil.i(tag, (prefix == null ? "" : prefix) + encryptMessage(msg), e);
    }
}
