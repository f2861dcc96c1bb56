/*
 * Keeps one thread pool for network work, built on first use under the class lock; execute2 hands
 * a task to it.
 */
package com.vivo.vcodeimpl.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 网络线程池
 */
public class NetworkExecutor {
    private static ExecutorService executor;

    private static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            // Zero core threads with a SynchronousQueue means each task goes straight to an idle
            // thread or a new one, and idle threads end after 60 seconds.
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), new NetworkThreadFactory());
        }
        return executor;
    }

    public static void execute2(Runnable task) {
        getExecutor().execute(task);
    }
}
