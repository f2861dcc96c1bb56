/*
 * Gives all callers one shared background HandlerThread. The holder class creates the instance,
 * and so starts the thread, on the first getInstance call. getLooper then hands out that thread's
 * Looper for posting work.
 */
package com.vivo.vcodeimpl.event;

import android.os.HandlerThread;
import android.os.Looper;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

/**
 * 单例公用工作线程
 */
public final class CommonEventThread {
    private static final String TAG = RuleUtil.genTag(CommonEventThread.class);
    private static HandlerThread thread;

    private CommonEventThread() {
        thread = new HandlerThread(TAG);
        thread.start();
    }

    private static class SingletonHolder {
        private static final CommonEventThread instance = new CommonEventThread();
    }

    public static CommonEventThread getInstance() {
        return SingletonHolder.instance;
    }

    public final Looper getLooper() {
        // A thread that has quit is replaced by a newly started one before its looper is returned.
        if (!thread.isAlive()) {
            LogUtil.w(TAG, "CommonEventThread isn't alive, restart");
            thread = new HandlerThread(TAG);
            thread.start();
        }
        return thread.getLooper();
    }
}
