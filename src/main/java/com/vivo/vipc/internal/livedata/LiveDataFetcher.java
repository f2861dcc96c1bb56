/*
 * Tracks one outstanding fetch for BaseLiveDataConsumer. It wraps the caller's GetListener,
 * carries a unique fetchId, and also serves as its own timeout Runnable. Once the consumer's
 * request is accepted, startTimeout posts this object to the main-thread handler with the
 * fetchTimeout delay. If it runs, run routes a -6 result through
 * consumer.sendFetchLiveDataByLocal, just like a real reply. onGet hands the result to the
 * caller's listener at most once.
 */
package com.vivo.vipc.internal.livedata;

import com.vivo.vipc.internal.taskexecutor.DefaultTaskExecutor;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.livedata.LiveData;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 数据获取器
 */
public class LiveDataFetcher implements LiveData.GetListener,Runnable {

    private static final String TAG = "LiveDataFetcher";

    /**
     * Five seconds, in milliseconds.
     */
    public static final long FETCH_TIMEOUT = 5 * 1000;

    /**
     * Shared by all fetchers; ids start at 1 and are unique within the process.
     */
    final static AtomicLong IdGenrator = new AtomicLong(1);

    /** 耗时 */
    public static AtomicLong cFetchTotalTime = new AtomicLong(0);

    final long fetchId;
    /**
     * Set to null by the first onGet, so any later result is ignored.
     */
    private volatile LiveData.GetListener listener;
    private boolean startTimeout = false;
    private int cmd;
    private String bizId;
    private BaseLiveDataConsumer consumer;
    private final long fetchTimeout;

    public LiveDataFetcher(BaseLiveDataConsumer consumer, String bizId, int cmd, long fetchTimeout, LiveData.GetListener
            getListener) {
        this.cmd = cmd;
        this.bizId = bizId;
        this.listener = getListener;
        this.fetchId = IdGenrator.getAndIncrement();
        this.consumer = consumer;
        this.fetchTimeout = fetchTimeout;
    }

    /**
     * 取消超时
     */
    public void cancelTimeout() {
        // Removes this runnable from the main-thread handler if it is still waiting there.
        DefaultTaskExecutor.getInstance().getMainThreadHandler().removeCallbacks(this);
    }

    public void onBegin(){
        LogUtils.i(TAG,"onBegin():bizId=" + bizId+",cmd="+cmd);
    }


    @Override
    public void onGet(boolean success, LiveData data) {
        LiveData.GetListener getListener = null;
        // Taking and clearing the listener under the monitor means only one of a racing reply and
        // timeout reaches the caller.
        synchronized (this) {
            getListener = listener;
            listener = null;
        }
        if (getListener != null) {
            // The handler is touched only when a timeout was actually posted.
            if (startTimeout) {
                cancelTimeout();
            }
            getListener.onGet(success, data);
        }

    }

    @Override
    public void run() {
        LogUtils.d(TAG, "timeout happen:bizId="+bizId+",cmd="+cmd);
        SimpleLiveData simpleLiveData = new SimpleLiveData(null,-6,"time out from producer!");
        simpleLiveData.fetchId = this.fetchId;
        simpleLiveData.cmd = cmd;
        // Going through the consumer also removes this fetcher from the pending list. If the real
        // result came first, the fetcher is already gone and this timeout result is dropped.
        consumer.sendFetchLiveDataByLocal(simpleLiveData);
    }

    /**
     * 开始超时处理
     */
    public void startTimeout(){
        LogUtils.d(TAG, "startTimeout():bizId="+bizId+",cmd="+cmd);
        synchronized (this) {
            // The timeout is armed only while the listener is still present; if a result was
            // already delivered, nothing is scheduled.
            if (listener != null){
                startTimeout = true;
                DefaultTaskExecutor.getInstance().getMainThreadHandler().postDelayed(this,fetchTimeout);
            }
        }
    }
}
