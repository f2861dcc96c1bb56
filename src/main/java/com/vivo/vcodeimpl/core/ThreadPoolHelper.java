/*
 * Owns one HandlerThread named VCodeScheduler, started in the constructor, on whose Looper callers
 * build Handlers. needsRestart reports when that thread is gone or dead, and recreateHandler then
 * starts a fresh thread and returns a Handler on it. Callers must switch to the returned Handler.
 */
package com.vivo.vcodeimpl.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.vivo.vcodecommon.logcat.LogUtil;

public class ThreadPoolHelper {

    private static final String TAG = "VCode/ThreadPoolHelper";

    private static ThreadPoolHelper instance; // 实例
    private HandlerThread handlerThread;

    private ThreadPoolHelper() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("VCodeScheduler");
            handlerThread.start();
        }
    }

    public static ThreadPoolHelper getInstance() {
        if (instance == null) { // 双重校验锁（DCL）
            synchronized (ThreadPoolHelper.class) {
                if (instance == null) {
                    // 实例化
                    instance = new ThreadPoolHelper();
                }
            }
        }
        return instance;
    }

    /**
     * HandlerThread.getLooper waits until the started thread has prepared its Looper.
     */
    public Looper getLooper() {
        return handlerThread.getLooper();
    }

    public synchronized boolean needsRestart(Handler handler) {
        if (handlerThread == null) {
            LogUtil.i(TAG, "The The HandlerThread is null");
            return true;
        }
        if (!handlerThread.isAlive()) {
            handlerThread.quitSafely();
            LogUtil.i(TAG, "The The HandlerThread is alive" + handlerThread.isAlive() + " thread name is " + handlerThread.getName());
            return true;
        }
        return false;
    }

    /**
     * Pending callbacks and messages on the old handler are dropped, not moved to the new one, so
     * work queued there before the switch is lost.
     */
    public synchronized Handler recreateHandler(Handler handler) {
        Looper looper = handler.getLooper();
        Thread thread = looper.getThread();
        LogUtil.i(TAG, "The handler looper is " + looper + "thread name is " + thread
                + " isAlive is " + thread + " isCurrentThread is ");

        handlerThread = new HandlerThread("VCodeScheduler");
        handlerThread.start();
        handler.removeCallbacksAndMessages(null);
        return new Handler(handlerThread.getLooper());
    }
}
