/*
 * Binder stub with the same behavior as PayloadCallbackAdapter: payload JSON from the service is
 * parsed by JsonUtils2 and delivered to the app's PayloadCallback. Received files are wrapped as
 * an input stream over the incoming descriptor. With a null PayloadCallback, each of the three
 * events is ignored and nothing is parsed or wrapped.
 */
package com.vivo.connect.sdk.client;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.vivo.connbase.IPayloadCallback;
import com.vivo.connect.logger.EasyLog;
import com.vivo.connect.sdk.util.JsonUtils2;
import com.vivo.connect.transfer.PayloadCallback;

public class PayloadCallbackStub extends IPayloadCallback.PayloadCallbackStub {

    public final PayloadCallback payloadCallback;
    public final ConnectClientImpl connectClient;

    public PayloadCallbackStub(ConnectClientImpl client, PayloadCallback callback) {
        this.connectClient = client;
        this.payloadCallback = callback;
    }

    @Override
    public void onFileReceived(String uuid, String payloadJson, ParcelFileDescriptor fileDescriptor) throws RemoteException {
        if (null != payloadCallback) {
            EasyLog.i("ConnectClientImpl", "onFileReceived  payloadCallback:" + payloadCallback + ", IPayloadCallback:" + this);
            // Closing this stream also closes the underlying ParcelFileDescriptor, so whoever
            // reads the file through onFileReceived is responsible for closing it.
            ParcelFileDescriptor.AutoCloseInputStream inputStream = new ParcelFileDescriptor.AutoCloseInputStream(fileDescriptor);
            payloadCallback.onFileReceived(uuid, JsonUtils2.parsePayload(payloadJson), inputStream);
        }
    }

    @Override
    public void onPayloadReceived(String uuid, String payloadJson) throws RemoteException {
        if (null != payloadCallback) {
            EasyLog.i("ConnectClientImpl", "onPayloadReceived  payloadCallback:" + payloadCallback + ", IPayloadCallback:" + this);
            // The uuid is forwarded unchanged, and the JSON becomes a payload object through
            // JsonUtils2.parsePayload.
            payloadCallback.onPayloadReceived(uuid, JsonUtils2.parsePayload(payloadJson));
        }
    }

    @Override
    public void onPayloadTransferUpdate(String uuid, String updateJson) throws RemoteException {
        if (null != payloadCallback) {
            EasyLog.i("ConnectClientImpl", "onPayloadTransferUpdate  payloadCallback:" + payloadCallback + ", IPayloadCallback:" + this);
            // Transfer updates have their own parser, so the payload parser is not used on update
            // JSON.
            payloadCallback.onPayloadTransferUpdate(uuid, JsonUtils2.parsePayloadTransferUpdate(updateJson));
        }
    }

}
