/*
 * Runs submitted tasks one at a time, in submission order, on a single worker thread that is
 * created when the singleton is first requested.
 */
package com.vivo.vcode.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 外部API调用的执行线程: 所有打点按调用顺序在单个"TrackerCore"线程中执行
 */
public final class TrackerExecutor {
    /**
     * The worker is a daemon thread, so queued tracking work never keeps the JVM alive by itself.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "TrackerCore");
        thread.setDaemon(true);
        return thread;
    });

    private TrackerExecutor() {
    }

    private static class Holder {
        private static final TrackerExecutor INSTANCE = new TrackerExecutor();
    }

    public static TrackerExecutor getInstance() {
        return Holder.INSTANCE;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
