/*
 * Binder stub that receives the authorization result from the remote side and hands the boolean to
 * the app's CheckAuthorizationCallback. When the callback is null the result is dropped without a
 * log line.
 */
package com.vivo.connect.sdk.client;

import android.os.RemoteException;

import com.vivo.connbase.ICheckAuthorizationCallback;
import com.vivo.connect.CheckAuthorizationCallback;
import com.vivo.connect.logger.EasyLog;

public class CheckAuthorizationCallbackRelay extends ICheckAuthorizationCallback.Stub {

    public final ConnectClientImpl client;
    public final CheckAuthorizationCallback callback;

    public CheckAuthorizationCallbackRelay(ConnectClientImpl client,
                                   CheckAuthorizationCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean result)
            throws RemoteException {
        if (this.callback != null) {
            // Any exception from the app callback is caught and logged here, so it never travels
            // back across the binder as a failure of onResult.
            try {
                EasyLog.i("ConnectClientImpl", "call onResult start, result:" + result);
                this.callback.onResult(result);
                EasyLog.i("ConnectClientImpl", "call onResult end");
            } catch (Exception ex) {
                EasyLog.i("ConnectClientImpl", "call onResult error:" + ex.toString());
            }
        }
    }
}
