/*
 * Handler that decodes an authorization result Message on the given Looper's thread and reports it
 * through an OperationCallback. On success it passes the firstStartApp flag. On failure it passes
 * an exception together with the result code.
 */
package com.vivo.connect.sdk.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.connect.logger.EasyLog;
import com.vivo.connect.sdk.operation.OperationCallback;

import java.io.Serializable;

public class AuthorizationMessageHandler extends Handler {

    public final ConnectClientImpl connectClient;
    public final OperationCallback resultCallback;

    public AuthorizationMessageHandler(ConnectClientImpl client, Looper looper, OperationCallback resultCallback) {
        super(looper);
        this.connectClient = client;
        this.resultCallback = resultCallback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Bundle.getInt returns 0 when "res" is absent, so a message without a result code is
        // handled as a success.
        int res = msg.getData().getInt("res");
        if (res == 0) {
            Bundle bundle = msg.getData().getBundle("extra");
            boolean firstStartApp = bundle.getBoolean("firstStartApp");
            EasyLog.i("ConnectClientImpl", "generateAuthorizationMessenger firstStartApp = " + firstStartApp);
            resultCallback.onSuccess(Boolean.valueOf(firstStartApp));
        } else {
            Serializable exception = msg.getData().getSerializable("exc");
            Exception newEx = null;
            // Example: res 3 with no "exc" entry gives onFailure(RuntimeException("Unknown
            // error."), 3). When the entry is present, it is cast to Exception and passed with the
            // same code.
            if (null == exception) {
                newEx = new RuntimeException("Unknown error.");
            } else {
                newEx = (Exception) exception;
            }
            resultCallback.onFailure(newEx, res);
        }
    }

}
