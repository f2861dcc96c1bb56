package vivo.util;

/*
 * Stand-in for vivo's ROM log class vivo.util.VivoLog (not to be had off a vivo device), over android.util.Log.
 */

import android.util.Log;

public class VivoLog {
    public static int debug(String tag, String msg) { return Log.d(tag, msg); }
    public static int info(String tag, String msg) { return Log.i(tag, msg); }
    public static int warn(String tag, String msg) { return Log.w(tag, msg); }
    public static int error(String tag, String msg) { return Log.e(tag, msg); }
    public static int warn(String tag, String msg, Throwable tr) { return Log.w(tag, msg, tr); }
    public static int error(String tag, String msg, Throwable tr) { return Log.e(tag, msg, tr); }
}
