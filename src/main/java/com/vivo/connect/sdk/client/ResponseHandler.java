/*
 * Handler run on the given Looper; its handleMessage reads the "res" integer from each incoming
 * message's data bundle.
 */
package com.vivo.connect.sdk.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ResponseHandler extends Handler {
    public final ConnectClientImpl client;

    public ResponseHandler(ConnectClientImpl client, Looper looper) {
        super(looper);
        this.client = client;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        msg.getData().getInt("res");
    }
}
