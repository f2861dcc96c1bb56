/*
 * Runs an asynchronous bus request. Subscribing builds a CallProxy and checks that the target
 * provider exists or is whitelisted. It then registers the proxy as a content observer and
 * dispatches the request, and unSubscribe unregisters the proxy. If the target check fails, the
 * subscriber gets error -1 and the listener gets a failed send status, and nothing is registered.
 */
package com.vivo.vipc.databus.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.CallListener;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.internal.utils.LogUtils;

public class AsyncCallImp implements AsyncCall {
    private static final String TAG = "AsyncCallImp";
    @NonNull
    private Request mRequest;
    private CallProxy mProxy;

    AsyncCallImp(Request request) {
        mRequest = request;
    }

    @Override
    public void onSubscribe(@Nullable Subscriber subscriber) {
        LogUtils.d(TAG, "onSubscribe--- subscriber= " + subscriber);
        mProxy = new CallProxy(subscriber, mRequest);
        if (!mProxy.isProviderExist() && !mProxy.isWhiteList()) {
            String errorMsg = "can't not find target VipcProvider: " + mProxy.mTargetAuthority;
            mProxy.onCallErrorResponse(-1, errorMsg);
            mProxy.onCallStatus(CallListener.CallStatus.SYNC_SEND_FAILED);
            return;
        }
        mProxy.register();
        // Action 2 only listens: the observer is registered and success is reported, but no
        // request is sent.
        if (mRequest.getAction() == 2) {
            LogUtils.d(TAG, "onSubscribe--- action= " + mRequest.getAction());
            mProxy.onCallStatus(CallListener.CallStatus.SYNC_SEND_SUCCESS);
            return;
        }
        mProxy.execute();
    }

    @Override
    public void unSubscribe() {
        // Guards against unSubscribe before onSubscribe, when no proxy exists yet.
        if (mProxy != null) {
            mProxy.unRegister();
        }
    }

    public Request request() {
        return mRequest;
    }
}
