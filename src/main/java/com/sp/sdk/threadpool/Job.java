/*
 * Unit of work that yields a T when run; ThreadPool.submit runs it.
 */
package com.sp.sdk.threadpool;

public abstract class Job<T> {
    public abstract T doJob();
}
