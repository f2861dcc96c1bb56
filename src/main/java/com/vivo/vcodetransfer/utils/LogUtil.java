/*
 * Forwards the level-named methods v, d, i, w and e to a.a through a.e, returning their int
 * results. Also provides two text helpers: one builds a throwable's stack trace, suppressed list
 * and cause into a single message, and one formats the current uid, pid and thread ids.
 */
package com.vivo.vcodetransfer.utils;

import vivo.util.a;

public final class LogUtil {
    /**
     * 输出异常堆栈信息
     */
    public static void printStackTrace(String tag, Throwable tr) {
        // A null tag or throwable fails fast before any text is built.
        if (tag == null || tr == null)
            throw new NullPointerException();

        StringBuilder ret = new StringBuilder();

        ret.append(tr).append("\n");
        for (StackTraceElement s : tr.getStackTrace()) {
            ret.append("\tat ").append(s).append("\n");
        }

        ret.append("\n");
        ret.append("Suppressed: \n");
        // Suppressed throwables are appended tab-prefixed with no newline between them, and only
        // their toString is included, not their stack traces.
        for (Throwable s : tr.getSuppressed()) {
            ret.append("\t").append(s);
        }

        ret.append("\n");
        Throwable cause = tr.getCause();
        // Only the direct cause's toString is added; its stack trace and any deeper causes are
        // left out.
        if (cause != null) {
            ret.append("Caused by: \n").append("\t").append(cause).append("\n");
        }

        // The whole report goes out as one a.c message, not one call per frame.
        a.c(tag, ret.toString());
    }

    /**
     * Yields text such as "uid: 1000, pid: 1234, tid: 1250(7)". The kernel thread id from myTid
     * and the Java Thread id are different numbers, so both are shown.
     */
    public static String getUidPidTid() {
        return "uid: " + android.os.Process.myUid()
                + ", pid: " + android.os.Process.myPid()
                + ", tid: " + android.os.Process.myTid()
                + "(" + Thread.currentThread().getId() + ")";
    }

    /* verbose, 详细信息 */
    public static int v(String tag, String msg) {
        return a.a(tag, msg);
    }

    public static int v(String tag, String msg, Throwable tr) {
        return a.a(tag, msg, tr);
    }

    /* debug, 调试信息 */
    public static int d(String tag, String msg) {
        return a.b(tag, msg);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return a.b(tag, msg, tr);
    }

    /* Information */
    public static int i(String tag, String msg) {
        return a.c(tag, msg);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return a.c(tag, msg, tr);
    }

    /* Warning, 警告信息 */
    public static int w(String tag, String msg) {
        return a.d(tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return a.d(tag, msg, tr);
    }

    /* Error, 错误信息 */
    public static int e(String tag, String msg) {
        return a.e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return a.e(tag, msg, tr);
    }



}
