/*
 * Keeps one process-wide count of dropped audio packets, raised by increase and lowered by
 * decrease, and logs when it reaches HandoffConstant.MAX_PACKET_LOSS_CNT.
 */
package com.vivo.phonehandoff.network;

import com.vivo.phonehandoff.HandoffConstant;
import com.vivo.phonehandoff.util.VLog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络检测：统计因socket仍有缓存数据而丢弃的音频包
 */
public class NetWorkCheck {
    private static final String TAG = "NetWorkCheck";
    private static volatile NetWorkCheck mSingleton;
    private final AtomicInteger mLossCount = new AtomicInteger();

    public static NetWorkCheck getInstance() {
        if (mSingleton == null) {
            synchronized (NetWorkCheck.class) {
                if (mSingleton == null) {
                    mSingleton = new NetWorkCheck();
                }
            }
        }
        return mSingleton;
    }

    // 丢弃一个音频包
    public void increase() {
        int count = mLossCount.incrementAndGet();
        // Equality, not greater-or-equal, so with a limit of 5 the message logs at 5 but not at 6,
        // and again only after the count falls and climbs back.
        if (count == HandoffConstant.MAX_PACKET_LOSS_CNT) {
            VLog.i(TAG, "packet loss reach " + count + ", network is poor");
        }
    }

    // 发出一个音频包
    public void decrease() {
        // Floors at zero, so sends without drops never push the count negative.
        mLossCount.updateAndGet(count -> count > 0 ? count - 1 : 0);
    }
}
