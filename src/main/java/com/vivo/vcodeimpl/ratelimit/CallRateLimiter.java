/*
 * Per-path call limiter held in a singleton: each tryAcquire call records a timestamp in that
 * path's one-second sliding window and compares the window count with rpm. It returns -1 for an
 * empty path, -2 once the count reaches rpm, and 1 otherwise; refused calls are recorded too.
 */
package com.vivo.vcodeimpl.ratelimit;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallRateLimiter {
    private Map<String, SlidingWindowCounter> counters;

    private CallRateLimiter() {
        counters = new ConcurrentHashMap<>();
    }

    public static CallRateLimiter getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final CallRateLimiter INSTANCE = new CallRateLimiter();
    }

    /**
     * 接口调用是否超限
     */
    public int tryAcquire(String path, int rpm) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        SlidingWindowCounter slidingWindowCounter = counters.get(path);
        if (slidingWindowCounter == null) {
            slidingWindowCounter = new SlidingWindowCounter();
        }
        slidingWindowCounter.add();
        counters.put(path, slidingWindowCounter);
        // Example: with rpm 5, the fifth call within one second makes the count 5 and gets -2.
        if (slidingWindowCounter.count() >= rpm) {
            return -2;
        }
        return 1;
    }
}
