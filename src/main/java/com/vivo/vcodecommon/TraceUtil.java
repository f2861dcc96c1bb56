/*
 * Measures elapsed uptime between a begin and an end call that share the same message, logging the
 * cost in milliseconds. Marks live in one static map keyed by message and guarded by synchronizing
 * on it; the tag only picks the log tag.
 */
package com.vivo.vcodecommon;

import android.os.SystemClock;
import android.util.ArrayMap;

import androidx.annotation.Keep;

import com.vivo.vcodecommon.logcat.LogUtil;

@Keep
public class TraceUtil {

    private static final int MAX = 200;
    private static final ArrayMap<String, Long> TAGS = new ArrayMap<>();

    public static void begin(String tag, String message) {
        if (tag != null && message != null) {
            synchronized (TAGS) {
                // New marks are refused once more than 200 are pending, so at most 201 entries are
                // held.
                if (TAGS.size() > MAX) {
                    LogUtil.w(tag, "Trace reach threshold, ignore the mark: " + message);
                } else {
                    Long cached = TAGS.get(message);
                    // A repeated begin only warns; the put below still replaces the earlier start
                    // time.
                    if (cached != null) {
                        LogUtil.w(tag, "Trace ignore the present mark: " + message);
                    }

                    TAGS.put(message, SystemClock.uptimeMillis());
                    LogUtil.d(tag, message + " begin");
                }
            }
        }
    }

    public static void end(String tag, String message) {
        if (tag != null && message != null) {
            // Time is taken before waiting on the lock, so lock contention is not counted; a begin
            // at 1000 and an end at 1250 log 250 ms.
            long now = SystemClock.uptimeMillis();
            synchronized (TAGS) {
                // Removing the mark makes a second end for the same message log "no begin".
                Long begin = (Long) TAGS.remove(message);
                if (begin != null) {
                    long cost = now - begin;
                    LogUtil.d(tag, StringUtil.concat(message, " end [", cost, " ms]"));
                } else {
                    LogUtil.w(tag, "Trace no begin: " + message);
                }
            }
        }
    }
}
