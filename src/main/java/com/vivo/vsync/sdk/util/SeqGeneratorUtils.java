/*
 * Produces sequence ids of the form baseId_counter from one lazily created shared instance.
 * getInstance uses double-checked locking on a volatile field. genSeqId increments under the same
 * lock, so concurrent callers get distinct numbers.
 */
package com.vivo.vsync.sdk.util;

import com.vivo.vsync.sdk.LinkLogger;

public class SeqGeneratorUtils {
    public static final int MAX = 2147483647;
    public static final int MIN = 0;
    public static final String TAG = "SeqGeneratorUtils";
    public static volatile SeqGeneratorUtils mInstant = null;
    public static final Object oLocked = new Object();
    public String baseId = "TEMP";
    public long curSeq = 0;

    public static SeqGeneratorUtils getInstance() {
        if (mInstant == null) {
            synchronized (oLocked) {
                if (mInstant == null) {
                    mInstant = new SeqGeneratorUtils();
                }
            }
        }
        return mInstant;
    }

    public String genSeqId() {
        synchronized (oLocked) {
            // With baseId "TEMP", ids run TEMP_1, TEMP_2 up to TEMP_2147483647, then wrap to
            // TEMP_0. curSeq is long, so the increment past MAX cannot overflow before the reset.
            if (++curSeq > MAX) {
                curSeq = 0;
            }
            return baseId + "_" + curSeq;
        }
    }

    public void setBaseId(String baseId) {
        LinkLogger.d(TAG, "setBaseId:" + baseId);
        this.baseId = baseId;
    }
}
