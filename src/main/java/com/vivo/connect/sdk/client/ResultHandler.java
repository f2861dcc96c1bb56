/*
 * Handler that turns messages delivered on the given Looper into ResultListener calls. The message
 * bundle's "res" int decides the outcome: 0 means success, and any other value is passed on as the
 * error code together with the Throwable stored under "exc".
 */
package com.vivo.connect.sdk.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.connect.sdk.listener.ResultListener;

public class ResultHandler extends Handler {

    public final ResultListener callback;
    public final ConnectClientImpl client;

    public ResultHandler(ConnectClientImpl client, Looper looper, ResultListener result) {
        super(looper);
        this.client = client;
        this.callback = result;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Bundle.getInt returns 0 for a missing key, so a message without "res" is reported as
        // success.
        int errorCode = msg.getData().getInt("res");
        if (errorCode == 0) {
            this.callback.onSuccess(true);
        } else {
            Throwable throwable = (Throwable) msg.getData().getSerializable("exc");
            // Example: res 3 with no "exc" entry gives onError(RuntimeException("Unknown error."),
            // 3), so onError always gets a non-null exception.
            if (throwable == null) {
                throwable = new RuntimeException("Unknown error.");
            }
            this.callback.onError((Exception) throwable, errorCode);
        }
    }
}
