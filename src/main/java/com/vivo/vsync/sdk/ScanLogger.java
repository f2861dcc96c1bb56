/*
 * Level-filtered static logging through android.util.Log, always using the literal tag
 * "Scan-Logger" rather than the TAG constant, though both hold the same text. Every method except
 * setLevel emits only when its level constant is at least the shared static level. It then passes
 * the bare message to the empty addDebugShowMsg hook. A caller's tag goes into the message as
 * "[tag]", never into the Log tag.
 */
package com.vivo.vsync.sdk;

import android.util.Log;

public class ScanLogger
{

    public ScanLogger()
    {
    }

    /**
     * Empty hook; it gets msg without the tag or throwable, and calling it does nothing.
     */
    public static void addDebugShowMsg(String s)
    {
    }

    public static void d(String msg)
    {
        // Debug is dropped once level exceeds 3, e.g. setLevel(5) hides d calls but keeps i, w and
        // e.
        if(D < level)
        {
            return;
        } else
        {
            Log.d("Scan-Logger", msg);
            addDebugShowMsg(msg);
            return;
        }
    }

    public static void d(String tag, String msg)
    {
        if(D < level)
        {
            return;
        } else
        {
            // Only the debug overload adds a comma after the bracket, as in "[scan],found".
            Log.d("Scan-Logger", (new StringBuilder()).append("[").append(tag).append("],").append(msg).toString());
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
            Log.e("Scan-Logger", msg);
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
            // A newline is appended to msg ahead of the throwable.
            Log.e("Scan-Logger", (new StringBuilder()).append(msg).append("\n").toString(), tr);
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
            Log.e("Scan-Logger", (new StringBuilder()).append("[").append(tag).append("]").append(msg).toString());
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
            Log.e("Scan-Logger", (new StringBuilder()).append("[").append(tag).append("]").append(msg).toString(), tr);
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
            Log.i("Scan-Logger", msg);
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
            Log.i("Scan-Logger", (new StringBuilder()).append("[").append(tag).append("]").append(msg).toString());
            addDebugShowMsg(msg);
            return;
        }
    }

    public static void setLevel(int l)
    {
        // This announcement goes out through Log.v with no level check, so it is written whatever
        // the old or new level; the argument is stored unchecked.
        Log.v("Scan-Logger", (new StringBuilder()).append("setLevel:").append(l).toString());
        level = l;
    }

    public static void v(String msg)
    {
        if(V < level)
        {
            return;
        } else
        {
            Log.v("Scan-Logger", msg);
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
            Log.w("Scan-Logger", msg);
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
            Log.w("Scan-Logger", (new StringBuilder()).append("[").append(tag).append("]").append(msg).toString());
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
            Log.w("Scan-Logger", (new StringBuilder()).append("[").append(tag).append("]").append(msg).toString(), tr);
            addDebugShowMsg(msg);
            return;
        }
    }

    public static final String TAG = "Scan-Logger";
    /**
     * Same scale as LinkLogger: V=1, D=3, I=5, W=7, E=9, a higher value meaning a more severe
     * message.
     */
    public static final int D = 3;
    public static final int E = 9;
    public static final int I = 5;
    public static final int V = 1;
    public static final int W = 7;
    /**
     * Independent of LinkLogger.level; the default 1 lets every level through, and anything above
     * 9 silences all gated calls.
     */
    public static int level = 1;

}
