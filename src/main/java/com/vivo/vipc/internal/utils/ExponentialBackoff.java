/*
 * Schedules a runnable on a Handler with growing, randomized delays, for retry loops. start resets
 * the count and posts the first run after the start delay. The runnable itself then calls
 * isInRange and notifyFailed to post the next attempt, and stop cancels pending posts. The counter
 * and delay fields are not synchronized.
 */
package com.vivo.vipc.internal.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

public class ExponentialBackoff {
    private static final String TAG = "ExponentialBackoff";
    /**
     * Defaults: first delay 5 seconds, cap 5 minutes, doubling each time, 10 retries.
     */
    private static final long DEFAULT_REBIND_START_DELAY_MS = TimeUnit.SECONDS.toMillis(5);
    private static final long DEFAULT_REBIND_MAXIMUM_DELAY_MS = TimeUnit.MINUTES.toMillis(5);
    private static final int DEFAULT_MULTIPLIER = 2;
    private static final int DEFAULT_MAXIMUM_BACK_OFF = 10;
    /**
     * A maximum of -2, equal to RETRY_FOREVER, makes isInRange always true.
     */
    public static final int DEFAULT_FOREVER_MAXIMUM_BACK_OFF = -2;
    /**
     * 永远重试
     */
    private static final int RETRY_FOREVER = -2;

    private static final long DEFAULT_FOREVER_REBIND_START_DELAY_MS = DEFAULT_REBIND_START_DELAY_MS;
    /**
     * Forever mode starts at 5 seconds and caps each delay at 60 minutes.
     */
    public static final long DEFAULT_FOREVER_REBIND_MAXIMUM_DELAY_MS = TimeUnit.MINUTES.toMillis(60);
    private static final int DEFAULT_FOREVER_MULTIPLIER = 2;

    /**
     * 当前重试次数
     */
    private int mRetryCounter = 0;
    /**
     * 首次重试时间间隔
     */
    private final long mStartDelayMs;
    /**
     * 最长重试时间间隔
     */
    private final long mMaximumDelayMs;
    /**
     * 最大重试次数(指数增长)
     */
    private final int mMaximumBackoffs;
    private final int mMultiplier;
    /**
     * 当前重试间隔
     */
    private long mCurrentDelayMs;
    private Handler mHandler;
    private Runnable mRunnable;

    public static ExponentialBackoff from(@NonNull Handler handler, @NonNull Runnable runnable){
        return new ExponentialBackoff(DEFAULT_REBIND_START_DELAY_MS, DEFAULT_REBIND_MAXIMUM_DELAY_MS, DEFAULT_MULTIPLIER, DEFAULT_MAXIMUM_BACK_OFF, handler, runnable);
    }

    public static ExponentialBackoff from(@NonNull Looper looper, @NonNull Runnable runnable){
        return new ExponentialBackoff(DEFAULT_REBIND_START_DELAY_MS, DEFAULT_REBIND_MAXIMUM_DELAY_MS, DEFAULT_MULTIPLIER, DEFAULT_MAXIMUM_BACK_OFF, looper, runnable);
    }

    public static ExponentialBackoff from(@NonNull Handler handler, @NonNull Runnable runnable, long maximumDelayMs, int maximumBackoffs){
        return new ExponentialBackoff(DEFAULT_REBIND_START_DELAY_MS, maximumDelayMs, DEFAULT_MULTIPLIER, maximumBackoffs, handler, runnable);
    }

    public static ExponentialBackoff fromForever(@NonNull Looper looper, @NonNull Runnable runnable){
        return new ExponentialBackoff(DEFAULT_FOREVER_REBIND_START_DELAY_MS,
                DEFAULT_FOREVER_REBIND_MAXIMUM_DELAY_MS,
                DEFAULT_FOREVER_MULTIPLIER,
                DEFAULT_FOREVER_MAXIMUM_BACK_OFF, looper, runnable);
    }

    public static ExponentialBackoff from(long startDelayMs, long maxDelayMs, int multiplier, int maximumBackoffs, @NonNull Handler handler, @NonNull Runnable runnable){
        return new ExponentialBackoff(startDelayMs, maxDelayMs, multiplier, maximumBackoffs, handler, runnable);
    }

    public ExponentialBackoff(long startDelayMs, long maxDelayMs, int multiplier, int maximumBackoffs, @NonNull Handler handler, @NonNull Runnable runnable){
        mStartDelayMs = startDelayMs;
        mMaximumDelayMs = maxDelayMs;
        mMultiplier = multiplier;
        mHandler = handler;
        mRunnable = runnable;
        mMaximumBackoffs = maximumBackoffs;
    }

    public ExponentialBackoff(long startDelayMs, long maxDelayMs, int multiplier, int maximumBackoffs, @NonNull Looper looper, @NonNull Runnable runnable){
        // Builds its own Handler on the given looper, so posts run on that looper's thread.
        this(startDelayMs, maxDelayMs, multiplier, maximumBackoffs, new Handler(looper), runnable);
    }

    public long getCurrentDelay(){
        return mCurrentDelayMs;
    }

    public boolean isInRange(){
        LogUtils.d(TAG, "isInRange: mRetryCounter=" + mRetryCounter+",mMaximumBackoffs="+mMaximumBackoffs);
        // True while fewer than mMaximumBackoffs retries have been made, or always when the
        // maximum is RETRY_FOREVER; a maximum of 0 allows no retries.
        boolean ret = !(mRetryCounter >= mMaximumBackoffs && mMaximumBackoffs != RETRY_FOREVER);
        LogUtils.d(TAG, "isInRange:"+ret);
        return ret;
    }

    public void notifyFailed(){
        mRetryCounter++;
        // The counter is raised first, so even the first retry is doubled. With 5000 ms and
        // multiplier 2, retries give 10000, 20000 and 40000 ms, up to the cap; the default 300000
        // ms cap is first reached at the sixth retry (320000 is cut to 300000).
        long delay = (long) (mStartDelayMs * Math.pow(mMultiplier, mRetryCounter));
        delay = Math.min(mMaximumDelayMs, delay);
        // Jitter scales the capped delay by a factor in [0.5, 1), so 10000 ms becomes anything
        // from 5000 to just under 10000 ms.
        mCurrentDelayMs = (long) ((Math.random() + 1) / 2d * delay);

        LogUtils.d(TAG, "notifyFailed: delay=" + mCurrentDelayMs);

        // Removing any pending post first leaves only this one scheduled run of the runnable.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, mCurrentDelayMs);
    }

    public void recycle(){
        LogUtils.d(TAG, "recycle");
        if(mRunnable != null){
            mRunnable = null;
        }
        if(mHandler != null){
            mHandler = null;
        }
    }

    /**
     * 启动重试任务
     */
    public void start(){
        // The first run uses mStartDelayMs as is, with no jitter, and does not count as a retry.
        mRetryCounter = 0;
        mCurrentDelayMs = mStartDelayMs;
        mHandler.removeCallbacks(mRunnable);
        LogUtils.d(TAG, "start: delay=" + mCurrentDelayMs);
        mHandler.postDelayed(mRunnable, mCurrentDelayMs);
    }

    /**
     * 停止重试任务
     */
    public void stop(){
        LogUtils.d(TAG, "stop");
        // Resets the counter but not mCurrentDelayMs, which keeps its last value until the next
        // start or notifyFailed.
        mRetryCounter = 0;
        mHandler.removeCallbacks(mRunnable);
    }

}
