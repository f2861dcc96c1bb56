/*
 * Bundles up to four object and three int arguments into one message object. Instances are reused
 * from a static singly linked free list of at most ten, guarded by one lock. obtain pops the head
 * or allocates a new one, and recycle clears every field and pushes the instance back if there is
 * room.
 */
package com.vivo.vipc.internal.utils;

/**
 * 消息参数的容器，带回收池（Message.obj 传递多个参数用）
 */
public final class SomeArgs {
    private static final int MAX_POOL_SIZE = 10;
    private static final Object sPoolLock = new Object();
    private static SomeArgs sPool;
    private static int sPoolSize;

    private SomeArgs mNext;
    /**
     * Set while the instance sits in the pool, so a second recycle throws instead of linking the
     * same node twice.
     */
    private boolean mInPool;

    public Object arg1;
    public Object arg2;
    public Object arg3;
    public Object arg4;
    public int argi1;
    public int argi2;
    public int argi3;

    private SomeArgs() {
    }

    public static SomeArgs obtain() {
        synchronized (sPoolLock) {
            if (sPoolSize > 0) {
                SomeArgs args = sPool;
                sPool = sPool.mNext;
                args.mNext = null;
                args.mInPool = false;
                sPoolSize--;
                return args;
            }
            // An empty pool is not an error; a fresh instance is allocated.
            return new SomeArgs();
        }
    }

    public void recycle() {
        if (mInPool) {
            throw new IllegalStateException("Already recycled.");
        }
        arg1 = null;
        arg2 = null;
        arg3 = null;
        arg4 = null;
        argi1 = 0;
        argi2 = 0;
        argi3 = 0;
        synchronized (sPoolLock) {
            // Once ten instances are pooled, further recycled ones are left to the garbage
            // collector, and their mInPool stays false.
            if (sPoolSize < MAX_POOL_SIZE) {
                mNext = sPool;
                mInPool = true;
                sPool = this;
                sPoolSize++;
            }
        }
    }
}
