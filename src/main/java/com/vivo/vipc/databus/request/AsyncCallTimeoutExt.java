/*
 * Wraps an AsyncCall so the subscriber still gets an error response if no reply arrives in time.
 * The Timeout helper is armed and watched first. The call is then subscribed through an inner
 * subscriber, which marks the timeout as reached before it forwards each response.
 */
package com.vivo.vipc.databus.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.internal.utils.LogUtils;

public class AsyncCallTimeoutExt {
    private static final String TAG = "AsyncCallTimeoutExt";
    private AsyncCall mAsyncCall;

    AsyncCallTimeoutExt(@NonNull AsyncCall asyncCall) {
        BusUtil.checkNull(asyncCall, "asyncCall is null");
        mAsyncCall = asyncCall;
    }

    /**
     * 绑定超时的订阅消息接口
     */
    public void onSubscribe(long timeout, @Nullable final Subscriber subscriber) {
        // Zero is accepted; only negative timeouts are rejected.
        if (timeout < 0) throw new IllegalArgumentException("timeout < 0: " + timeout);
        final Timeout timeoutHelper = new Timeout();
        timeoutHelper.timeout(timeout);
        LogUtils.d(TAG, "onSubscribe--- subscriber= " + subscriber);
        // On a timeout or a watcher error the call is unsubscribed first. The subscriber then gets
        // code -6 or -3, and a null subscriber is skipped.
        timeoutHelper.watch(new Timeout.CallBack() {
            @Override
            public void error(Exception e) {
                unSubscribe();
                if (subscriber != null) {
                    subscriber.onResponse(Response.obtainError(-3, "unknow error :" + e));
                }
            }

            @Override
            public void timeout() {
                unSubscribe();
                if (subscriber != null) {
                    subscriber.onResponse(Response.obtainError(-6, "request timeout"));
                }
            }
        });
        mAsyncCall.onSubscribe(new Subscriber() {
            @Override
            public void onResponse(Response response) {
                // Marks the reply as arrived before forwarding it to the caller's subscriber.
                timeoutHelper.reached();
                if (subscriber != null) {
                    subscriber.onResponse(response);
                }
            }
        });
    }

    /**
     * 解绑订阅消息接口
     */
    public void unSubscribe() {
        mAsyncCall.unSubscribe();
    }
}
