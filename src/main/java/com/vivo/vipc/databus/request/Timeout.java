package com.vivo.vipc.databus.request;

import androidx.annotation.NonNull;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * One-shot watchdog. watch() waits on the calculate scheduler and calls timeout() unless reached()
 * comes first.
 */
public class Timeout {

    private final String TAG = "AsyncCallImp";
    boolean hasReached = false;
    long timeoutNanos;
    Object lock = new Object();

    /**
     * Sets the flag and wakes the watcher. Calling this before the watcher starts waiting still
     * suppresses timeout(), because the flag is checked after the wait.
     */
    public void reached() {
        synchronized (lock) {
            hasReached = true;
            lock.notify();
        }
    }

    /**
     * The value goes to Object.wait unchanged, which takes milliseconds. 0 waits until reached().
     */
    public Timeout timeout(long timeout) {
        if (timeout < 0) throw new IllegalArgumentException("timeout < 0: " + timeout);
        this.timeoutNanos = timeout;
        return this;
    }

    public void watch(@NonNull final CallBack callBack) {
        BusConfig.getScheduler().calculate().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    try {
                        lock.wait(timeoutNanos);
                    } catch (InterruptedException e) {
                        LogUtils.e(TAG, "begin--- InterruptedException= " + e);
                        // An interrupt reports error() and skips timeout().
                        callBack.error(e);
                        return;
                    }
                }
                if (hasReached) return;
                callBack.timeout();
            }
        });
    }

    public interface CallBack {
        void timeout();


        void error(Exception e);
    }
}
