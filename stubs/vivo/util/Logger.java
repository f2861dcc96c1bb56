package vivo.util;

/*
 * Stand-in for vivo's ROM log class vivo.util.Logger (not to be had off a vivo device), over android.util.Log.
 */

import android.util.Log;

public class Logger {
    public static int debug(String tag, String msg) { return Log.d(tag, msg); }
    public static int info(String tag, String msg) { return Log.i(tag, msg); }
    public static int debug(String tag, String msg, Throwable tr) { return Log.d(tag, msg, tr); }
    public static int info(String tag, String msg, Throwable tr) { return Log.i(tag, msg, tr); }
}
