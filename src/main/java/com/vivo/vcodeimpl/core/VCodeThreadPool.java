/*
 * Wraps one static ThreadPoolExecutor shared by the whole tracker behind a singleton, whose submit
 * queues a task and reports to QualityManager when the backlog grows large.
 */
package com.vivo.vcodeimpl.core;

import com.vivo.vcodeimpl.event.quality.QualityManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */
public class VCodeThreadPool {
    
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 8 CPUs this is min(2, 7) = 2 core threads, and with 2 CPUs it is min(2, 1) = 1; the
     * maximum is twice the CPU count.
     */
    private static final int CORE_POOL_SIZE = Math.min(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2;
    private static final int KEEP_ALIVE_SECONDS = 120;
    private static final int MAX_THREAD_COUNT = 100;

    private static final BlockingQueue<Runnable> QUEUE = new LinkedBlockingQueue<>();

    private static final ThreadFactory THREAD_FACTORY = new PoolThreadFactory();

    private static final Executor THREAD_POOL_EXECUTOR;
    static {
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                QUEUE,
                THREAD_FACTORY);
        // Core threads also exit after 120 idle seconds, so an idle pool can drop to no threads;
        // new threads keep counting up in their names.
        threadPool.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPool;
    }

    private VCodeThreadPool() {

    }


    public static VCodeThreadPool getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final VCodeThreadPool INSTANCE = new VCodeThreadPool();
    }

    public void submit(Runnable runnable) {
        THREAD_POOL_EXECUTOR.execute(runnable);
        //待执行任务过多
        if (MAX_THREAD_COUNT <= QUEUE.size()) {
            // The check follows execute, so the task just queued counts; the self module id sent
            // here may be null.
            QualityManager.getInstance().onThreadCount(ModuleIdManager.getSelfModuleId());
        }
    }

}
