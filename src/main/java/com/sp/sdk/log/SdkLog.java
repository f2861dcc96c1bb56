/*
 * Static wrappers over android.util.Log that use the tag "SuperProcessSdk" unless the caller
 * passes a tag. Verbose and debug output pass through package-private flags taken from
 * BbkLogListener when the class loads. BbkLogListener.onBbkLogChanged can later refresh the debug
 * flag only. Info, warning and error calls have no flag.
 */
package com.sp.sdk.log;

import android.util.Log;

public class SdkLog {

    /**
     * Not final, so code in the same package can replace the default tag.
     */
    static String TAG = "SuperProcessSdk";

    /**
     * Set once at class load; unlike CAN_LOG_D, no shown code rewrites it afterwards.
     */
    static boolean CAN_LOG_V = BbkLogListener.isBbkLogOn();

    /**
     * Rewritten by BbkLogListener.onBbkLogChanged.
     */
    static boolean CAN_LOG_D = BbkLogListener.isBbkLogOn();

    public static void v(String msg) {
        if (CAN_LOG_V) {
            Log.v(TAG, msg);
        }
    }

    /**
     * Two String arguments resolve to this tagged form, while a String plus a Throwable resolves
     * to the default-tag form below.
     */
    public static void v(String tag, String msg) {
        if (CAN_LOG_V) {
            Log.v(tag, msg);
        }
    }

    public static void v(String msg, Throwable tr) {
        if (CAN_LOG_V) {
            Log.v(TAG, msg, tr);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (CAN_LOG_V) {
            Log.v(tag, msg, tr);
        }
    }

    public static void d(String msg) {
        if (CAN_LOG_D) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (CAN_LOG_D) {
            Log.d(tag, msg);
        }
    }

    public static void d(String msg, Throwable tr) {
        if (CAN_LOG_D) {
            Log.d(TAG, msg, tr);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (CAN_LOG_D) {
            Log.d(tag, msg, tr);
        }
    }

    /**
     * From here on, i, w and e call Log directly with no flag check.
     */
    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String msg, Throwable tr) {
        Log.i(TAG, msg, tr);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String msg, Throwable tr) {
        Log.w(TAG, msg, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
