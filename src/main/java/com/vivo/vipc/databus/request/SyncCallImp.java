package com.vivo.vipc.databus.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.SyncCall;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * Blocks the caller until the subscriber delivers one response or the timeout passes.
 */
public class SyncCallImp implements SyncCall {

    /**
     * 10 * 1000 ms = 10 seconds.
     */
    private static final long DEFAULT_TIME_OUT = 10 * 1000;
    private static final String TAG = "AsyncCallImp";
    @NonNull
    private AsyncCall mRealCall;
    Object mLock;
    @Nullable
    volatile Response mResponse;
    volatile boolean mWaiting = false;

    SyncCallImp(AsyncCall call) {
        this.mRealCall = call;
        mLock = new Object();
    }

    @Override
    @NonNull
    public Response await() {
        return await(DEFAULT_TIME_OUT);
    }

    @Override
    @NonNull
    public Response await(long timeout) {
        // Not allowed on the UI thread. The timeout is passed to Object.wait in milliseconds, and
        // 0 waits with no limit.
        BusUtil.checkThread("can not call SyncCall#await() in UiThread");
        if (timeout < 0) throw new IllegalArgumentException("timeout < 0: " + timeout);
        mRealCall.onSubscribe(new Subscriber() {
            @Override
            public void onResponse(Response response) {
                // The response is stored under the lock. notify() is sent only if the caller is
                // already waiting; otherwise the caller finds mResponse set and does not wait.
                synchronized (mLock) {
                    mResponse = response;
                    if (!mWaiting) {
                        return;
                    }
                    mLock.notify();
                }
            }
        });
        // The response may already have arrived during onSubscribe.
        if (null != mResponse) {
            return mResponse;
        }
        synchronized (mLock) {
            LogUtils.d(TAG, "lock await");
            try {
                mWaiting = true;
                // Checked again under the lock. Because onResponse also takes the lock, a response
                // set after the earlier check is still seen, and the wakeup is not lost.
                if (mResponse == null) {
                    mLock.wait(timeout);
                }
            } catch (InterruptedException e) {
                String message = "lock InterruptedException " + e;
                LogUtils.e(TAG, "" + message);
                mResponse = Response.obtainError(-3, message);
            } finally {
                mWaiting = false;
                // An interrupt yields -3. No response after the wait yields -6, so await never
                // returns null.
                if (mResponse == null) {
                    LogUtils.e(TAG, "request time out");
                    mResponse = Response.obtainError(-6, "request time out");
                }
            }
        }
        LogUtils.d(TAG, "await return");
        return mResponse;
    }
}
