/*
 * Hands out one lazily created executor that posts each submitted Runnable to the Android main
 * thread's message queue. It is reached only through mainThread().
 */
package com.vivo.vipc.databus.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * android调度器
 */
public class AndroidScheduler {

    private static final AtomicReference<AndroidScheduler> INSTANCE = new AtomicReference<>();
    private final Executor mainThreadScheduler;

    /**
     * 获取单例
     */
    private static AndroidScheduler getInstance() {
        // Lock-free lazy init: if two threads race, both may build an instance, but compareAndSet
        // publishes only the first and the loser loops to read it.
        for (; ; ) {
            AndroidScheduler current = INSTANCE.get();
            if (current != null) {
                return current;
            }
            AndroidScheduler next = new AndroidScheduler();
            if (INSTANCE.compareAndSet(null, next)) {
                return next;
            }
        }
    }

    private AndroidScheduler() {
        mainThreadScheduler = new MainThreadExecutor();
    }

    /**
     * 执行主线程的调度器
     */
    public static Executor mainThread() {
        return getInstance().mainThreadScheduler;
    }

    static class MainThreadExecutor implements Executor {

        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable r) {
            // The task is always queued, so it runs later even when execute is called from the
            // main thread.
            handler.post(r);
        }
    }

}
