/*
 * Handler that turns a reply Message into an outcome on an OperationCallback, running on the given
 * Looper's thread and reading the success payload as a boolean.
 */
package com.vivo.connect.sdk.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.connect.logger.EasyLog;
import com.vivo.connect.sdk.operation.OperationCallback;

public class BooleanResultHandler extends Handler {
    public final ConnectClientImpl client;
    public final OperationCallback listener;

    public BooleanResultHandler(ConnectClientImpl client, Looper looper, OperationCallback callback) {
        super(looper);
        this.client = client;
        this.listener = callback;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Bundle.getInt returns 0 when "res" is missing, so such a message takes the success path.
        int status = msg.getData().getInt("res");
        EasyLog.d("ConnectClientImpl", "status:" + status);
        // Any nonzero status is a failure. For example, status 3 with no "exc" entry calls
        // setFailure(RuntimeException("Unknown error."), 3) and returns before any result is set.
        if (status != 0) {
            Throwable e = (Throwable) msg.getData().getSerializable("exc");
            if (e == null) {
                e = new RuntimeException("Unknown error.");
            }
            this.listener.setFailure((Exception) e, status);
            return;
        }
        Bundle data = msg.getData().getBundle("extra");
        // Without an "extra" bundle no result is set, but setSuccess(true) still runs. If the
        // bundle lacks extra_1, getBoolean gives false, so setResult(FALSE) is called.
        if (data != null) {
            this.listener.setResult(Boolean.valueOf(data.getBoolean("extra_1")));
        }
        this.listener.setSuccess(true);
    }
}
