/*
 * Binder callback that forwards the boolean answer of a connect-info check from the service to an
 * app-supplied ResultCallback, with log lines before and after the call.
 */
package com.vivo.connect.sdk.client;

import android.os.RemoteException;

import com.vivo.connect.logger.EasyLog;
import com.vivo.connect.sdk.callback.CheckConnectInfoCallback;

public class BooleanResultCallback extends CheckConnectInfoCallback.Stub {
    public final ConnectClientImpl client;
    public final ResultCallback callback;

    public BooleanResultCallback(ConnectClientImpl client, ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override // com.vivo.connect.sdk.callback.CheckConnectInfoCallback
    public void onResult(boolean result) throws RemoteException {
        // With a null app callback the result is dropped. An exception thrown by the app callback
        // is caught and logged, so it does not escape onResult.
        if (this.callback != null) {
            try {
                EasyLog.i("ConnectClientImpl", "call onResult start, result:" + result);
                this.callback.onResult(result);
                EasyLog.i("ConnectClientImpl", "call onResult end");
            } catch (Exception e) {
                EasyLog.i("ConnectClientImpl", "call onResult error:" + e.toString());
            }
        }
    }
}
