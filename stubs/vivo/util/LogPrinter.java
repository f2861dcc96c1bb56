package vivo.util;

/*
 * Stand-in for vivo's ROM log class vivo.util.LogPrinter (not to be had off a vivo device), over android.util.Log.
 */

import android.util.Log;

public class LogPrinter {
    public static int verbose(String tag, String msg) { return Log.v(tag, msg); }
    public static int debug(String tag, String msg) { return Log.d(tag, msg); }
    public static int info(String tag, String msg) { return Log.i(tag, msg); }
    public static int warn(String tag, String msg) { return Log.w(tag, msg); }
    public static int error(String tag, String msg) { return Log.e(tag, msg); }
    public static int verbose(String tag, String msg, Throwable tr) { return Log.v(tag, msg, tr); }
    public static int debug(String tag, String msg, Throwable tr) { return Log.d(tag, msg, tr); }
    public static int info(String tag, String msg, Throwable tr) { return Log.i(tag, msg, tr); }
    public static int warn(String tag, String msg, Throwable tr) { return Log.w(tag, msg, tr); }
    public static int error(String tag, String msg, Throwable tr) { return Log.e(tag, msg, tr); }
}
