/*
 * Static logging facade that writes debug and info lines only when the rate limiter allows the tag
 * or sensitive-log test mode is on; log and d route to debug, i routes to info.
 */
package com.vivo.vcodeimpl.log;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.ratelimit.LogRateLimiter;

public class DebugLogger {

    public static void info(String tag, String msg) {
        if(LogRateLimiter.getInstance().shouldLog(tag) || TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if(LogRateLimiter.getInstance().shouldLog(tag) || TestUtil.isLogSensitiveTestMode()) {
            LogUtil.d(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }
}
