/*
 * Counts events in the last second by keeping their elapsedRealtime timestamps in call order and
 * dropping old ones from the front on each add. count does not evict, so it reflects the window as
 * of the last add. Both methods synchronise on lock.
 */
package com.vivo.vcodeimpl.ratelimit;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 1000ms滑动窗口计数器，用于计数限流
 */
public class SlidingWindowCounter {
    private List<Long> timestamps;
    public final Object lock = new Object();

    public SlidingWindowCounter() {
        this.timestamps = new ArrayList<>();
    }

    /**
     * 保存时间戳
     */
    public void add() {
        long cur = SystemClock.elapsedRealtime();
        synchronized (lock) {
            timestamps.add(cur);
            // 删除过期的时间戳
            evictExpired(cur);
        }
    }

    /**
     * 返回计数
     */
    public int count() {
        synchronized (lock) {
            return timestamps.size();
        }
    }

    /**
     * 删除过期的时间戳
     */
    private void evictExpired(long cur) {
        Iterator<Long> iterator = timestamps.iterator();
        while (iterator.hasNext()) {
            long ts = iterator.next();
            // Stops at the first recent timestamp, since older ones sit at the front; a timestamp
            // exactly 1000 ms old is kept. Example: with cur 5000, 3999 is removed and 4000 stays.
            if (Math.abs(cur - ts) > 1000) { // 间隔较远，说明不是同一滑动窗口的
                iterator.remove();
            } else {
                break;
            }
        }
    }
}
