package vivo.util;

/*
 * Stand-in for vivo's ROM log class vivo.util.a (not to be had off a vivo device): a=v, b=d, c=i, d=w, e=e, over android.util.Log.
 */

import android.util.Log;

public class a {
    public static int a(String tag, String msg) { return Log.v(tag, msg); }
    public static int b(String tag, String msg) { return Log.d(tag, msg); }
    public static int c(String tag, String msg) { return Log.i(tag, msg); }
    public static int d(String tag, String msg) { return Log.w(tag, msg); }
    public static int e(String tag, String msg) { return Log.e(tag, msg); }
    public static int a(String tag, String msg, Throwable tr) { return Log.v(tag, msg, tr); }
    public static int b(String tag, String msg, Throwable tr) { return Log.d(tag, msg, tr); }
    public static int c(String tag, String msg, Throwable tr) { return Log.i(tag, msg, tr); }
    public static int d(String tag, String msg, Throwable tr) { return Log.w(tag, msg, tr); }
    public static int e(String tag, String msg, Throwable tr) { return Log.e(tag, msg, tr); }
    public static int a(String tag, Throwable tr) { return Log.w(tag, tr); }
}
