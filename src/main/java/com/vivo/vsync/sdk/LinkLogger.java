/*
 * Level-filtered static logging that writes through the imported VivoLog class (android.util.Log
 * for verbose) under the fixed tag "LinkLogger". Each call compares its own level constant with
 * the shared static level and emits only when the constant is not below it. It then passes the
 * bare message to the empty addDebugShowMsg hook. A caller's tag never becomes the log tag; it is
 * embedded in the message as "[tag]".
 */
package com.vivo.vsync.sdk;

import android.util.Log;

import vivo.util.VivoLog;

public class LinkLogger
{

    public LinkLogger()
    {
    }

    /**
     * Receives only msg, never the caller's tag or throwable; the body is empty, so calls have no
     * effect.
     */
    public static void addDebugShowMsg(String msg)
    {
    }

    public static void d(String msg)
    {
        // Debug is skipped once level is above 3, e.g. after setLevel(5); the default level 1 lets
        // it through.
        if(D < level)
            return;
        VivoLog.debug(TAG, msg);
        addDebugShowMsg(msg);
    }

    public static void d(String tag, String msg)
    {
        if(D < level)
        {
            return;
        } else
        {
            // Unlike the other tagged overloads, the debug form adds a comma after the bracket, as
            // in "[net],hello".
            VivoLog.debug(TAG, (new StringBuilder()).append("[").append(tag).append("],").append(msg).toString());
            addDebugShowMsg(msg);
            return;
        }
    }

    public static void e(String msg)
    {
        if(E < level)
        {
            return;
        } else
        {
            VivoLog.error(TAG, msg);
            addDebugShowMsg(msg);
            return;
        }
    }

    public static void e(String msg, Throwable tr)
    {
        if(E < level)
        {
            return;
        } else
        {
            VivoLog.error(TAG, (new StringBuilder()).append(msg).append("\n").toString(), tr);
            addDebugShowMsg(msg);
            return;
        }
    }

    public static void e(String tag, String msg)
    {
        if(E < level)
        {
            return;
        } else
        {
            VivoLog.error(TAG, (new StringBuilder()).append("[").append(tag).append("]").append(msg).toString());
            addDebugShowMsg(msg);
            return;
        }
    }

    public static void e(String tag, String msg, Throwable tr)
    {
        if(E < level)
        {
            return;
        } else
        {
            VivoLog.error(TAG, (new StringBuilder()).append("[").append(tag).append("]").append(msg).toString(), tr);
            addDebugShowMsg(msg);
            return;
        }
    }

    public static void i(String msg)
    {
        if(I < level)
        {
            return;
        } else
        {
            VivoLog.info(TAG, msg);
            addDebugShowMsg(msg);
            return;
        }
    }

    public static void i(String tag, String msg)
    {
        if(I < level)
        {
            return;
        } else
        {
            VivoLog.info(TAG, (new StringBuilder()).append("[").append(tag).append("]").append(msg).toString());
            addDebugShowMsg(msg);
            return;
        }
    }

    /**
     * The change is logged at error level before level is updated, so it is written unless the
     * current level is above 9; the new value is not range-checked.
     */
    public static void setLevel(int l)
    {
        e(TAG, (new StringBuilder()).append("setLevel:").append(l).toString());
        level = l;
    }

    public static void v(String msg)
    {
        if(V < level)
        {
            return;
        } else
        {
            // Verbose bypasses VivoLog and goes straight to android.util.Log.
            Log.v(TAG, msg);
            addDebugShowMsg(msg);
            return;
        }
    }

    public static void w(String msg)
    {
        if(W < level)
        {
            return;
        } else
        {
            VivoLog.warn(TAG, msg);
            addDebugShowMsg(msg);
            return;
        }
    }

    public static void w(String tag, String msg)
    {
        if(W < level)
        {
            return;
        } else
        {
            VivoLog.warn(TAG, (new StringBuilder()).append("[").append(tag).append("]").append(msg).toString());
            addDebugShowMsg(msg);
            return;
        }
    }

    public static void w(String tag, String msg, Throwable tr)
    {
        if(W < level)
        {
            return;
        } else
        {
            VivoLog.warn(TAG, (new StringBuilder()).append("[").append(tag).append("]").append(msg).toString(), tr);
            addDebugShowMsg(msg);
            return;
        }
    }

    public static final String TAG = "LinkLogger";
    /**
     * Ascending severity: V=1, D=3, I=5, W=7, E=9. With level 7, only w and e calls are written.
     */
    public static final int D = 3;
    public static final int E = 9;
    public static final int I = 5;
    public static final int V = 1;
    public static final int W = 7;
    /**
     * Shared mutable threshold; 1 lets every level through, and any value above 9 silences all
     * output.
     */
    public static int level = 1;

}
