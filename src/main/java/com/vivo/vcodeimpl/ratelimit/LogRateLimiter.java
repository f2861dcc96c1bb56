/*
 * Singleton that decides per tag whether a log line may print, using one SlidingWindowCounter per
 * tag. An empty tag is always allowed. Each call records a timestamp, refused ones included, so a
 * tag stays paused for as long as it keeps logging fast.
 */
package com.vivo.vcodeimpl.ratelimit;

import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogRateLimiter {
    private static final String TAG = RuleUtil.genTag(LogRateLimiter.class);

    private Map<String, SlidingWindowCounter> counters;

    public static LogRateLimiter getInstance() {
        return LogRateLimiter.Holder.INSTANCE;
    }

    private static class Holder {
        private static final LogRateLimiter INSTANCE = new LogRateLimiter();
    }

    private LogRateLimiter() {
        counters = new ConcurrentHashMap<>();
    }

    /**
     * 是否应该打印此tag的日志
     */
    public boolean shouldLog(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return true;
        }
        SlidingWindowCounter slidingWindowCounter = counters.get(tag);
        if (slidingWindowCounter == null) {
            slidingWindowCounter = new SlidingWindowCounter();
        }
        slidingWindowCounter.add();
        counters.put(tag, slidingWindowCounter);
        // The call is added before the check, so calls 1 to 298 within one second print and the
        // 299th is the first refused; the pause notice is logged only when the count is exactly
        // 299, not on every refused call.
        if (slidingWindowCounter.count() >= 299) {
            if (slidingWindowCounter.count() == 299) {
                LogUtil.i(TAG, "TAG:" + tag + " Log printing has reached 300 lines per second. so pause!!!");
            }
            return false;
        }
        return true;
    }
}
