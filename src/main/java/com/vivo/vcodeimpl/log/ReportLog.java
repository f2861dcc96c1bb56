/*
 * Two static logging entry points: log always writes at info level through LogUtil, and logDetail
 * passes the message to DebugLogger.debug.
 */
package com.vivo.vcodeimpl.log;

import com.vivo.vcodecommon.logcat.LogUtil;

/**
 * 上报调度的日志: 结论用info，调度细节按DebugLogger的频率限制输出
 */
public final class ReportLog {

    private ReportLog() {
    }

    public static void log(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    public static void logDetail(String tag, String msg) {
        DebugLogger.debug(tag, msg);
    }
}
