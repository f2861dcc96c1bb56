/*
 * Process-wide singleton around one single-thread executor, so submitted Jobs run one at a time in
 * submission order. The holder class creates the instance lazily on the first getInstance call.
 */
package com.sp.sdk.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPool {
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private static class Instance {
        private static final ThreadPool INSTANCE = new ThreadPool();
    }

    public static ThreadPool getInstance() {
        return Instance.INSTANCE;
    }

    public <T> Future<T> submit(final Job<T> job) {
        return mExecutor.submit(job::doJob);
    }
}
