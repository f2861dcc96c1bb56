/*
 * Binder stub that receives connection events from the service as device ids and JSON strings and
 * forwards each one to a single app-supplied ConnectionCallback. The JSON is parsed through
 * JsonUtils2 into typed values first. It handles four events: connection requests, connection
 * results, disconnections and transfer-layer switches. Each handler does nothing when the app
 * callback is null, and each logs exceptions from the app code instead of rethrowing them. A
 * disconnect also asks the shared client to stop payload flushing for that service and device
 * before the app is told.
 */
package com.vivo.connect.sdk.client;

import android.os.RemoteException;

import com.vivo.connbase.IConnectionCallback;
import com.vivo.connect.ConnectionCallback;
import com.vivo.connect.SwitchLayerResult;
import com.vivo.connect.logger.EasyLog;
import com.vivo.connect.sdk.util.JsonUtils2;

public class ConnectionCallbackStub extends IConnectionCallback.Stub {
    public final ConnectClientImpl client;
    public final ConnectionCallback callback;

    public ConnectionCallbackStub(ConnectClientImpl client, ConnectionCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override // com.vivo.connbase.IConnectionCallback
    public void onConnectionRequest(String deviceId, String connectionInfo) throws RemoteException {
        EasyLog.i("ConnectClientImpl", "onConnectionRequest:" + deviceId + ", info=" + connectionInfo);
        if (this.callback != null) {
            try {
                EasyLog.i("ConnectClientImpl", "connectionCallback is not null and call onConnectionInitiated");
                // The JSON is parsed inside the try, so a parse error is logged in the same way as
                // a failure in the app's onConnectionInitiated.
                this.callback.onConnectionInitiated(deviceId, JsonUtils2.parseConnectionInfo(connectionInfo));
                EasyLog.i("ConnectClientImpl", "call onConnectionInitiated end");
            } catch (Exception e) {
                EasyLog.e("ConnectClientImpl", "call onConnectionInitiated error:" + e.toString());
            }
        }
    }

    @Override // com.vivo.connbase.IConnectionCallback
    public void onConnectionResult(String deviceId, String connectionResult) throws RemoteException {
        EasyLog.i("ConnectClientImpl", "onConnectionResult:" + connectionResult);
        if (this.callback != null) {
            try {
                EasyLog.i("ConnectClientImpl", "call onConnectionResult:" + this.callback);
                // The service's connection result maps onto the app method of the same name. On
                // failure this handler also prints the stack trace.
                this.callback.onConnectionResult(deviceId, JsonUtils2.parseConnectionResult(connectionResult));
                EasyLog.i("ConnectClientImpl", "call onConnectionResult end");
            } catch (Exception e) {
                EasyLog.e("ConnectClientImpl", "call onConnectionResult error:" + e.toString());
                e.printStackTrace();
            }
        }
    }

    @Override // com.vivo.connbase.IConnectionCallback
    public void onDisconnect(String deviceId, String serviceId, int dataAmount) throws RemoteException {
        EasyLog.i("ConnectClientImpl", "onDisconnect: device" + deviceId + ", serviceId:" + serviceId + ", dataAmount=" + dataAmount);
        if (this.callback != null) {
            // This runs only when an app callback is registered, and before onDisconnected, so
            // flushing has already been asked to stop by the time the app hears of the disconnect.
            // Of the two ids, only this call uses serviceId; dataAmount goes to the app unchanged.
            ConnectClientImpl.stopPayloadFlushFor(this.client, serviceId, deviceId);
            try {
                EasyLog.i("ConnectClientImpl", "call onDisconnected:" + this.callback);
                this.callback.onDisconnected(deviceId, dataAmount);
                EasyLog.i("ConnectClientImpl", "call onDisconnected end");
            } catch (Exception e) {
                EasyLog.e("ConnectClientImpl", "call onDisconnected error:" + e.toString());
            }
        }
    }

    @Override // com.vivo.connbase.IConnectionCallback
    public void onTransferLayerSwitched(String deviceId, String switchResult) throws RemoteException {
        EasyLog.i("ConnectClientImpl", "onTransferLayerSwitched deviceId=" + deviceId + ", result=" + switchResult);
        if (this.callback != null) {
            // Parsing happens before the try, so unlike the request and result handlers, a parse
            // exception here is not caught and logged.
            SwitchLayerResult result = JsonUtils2.parseSwitchLayerResult(switchResult);
            try {
                EasyLog.i("ConnectClientImpl", "call onTransferLayerSwitched start");
                this.callback.onTransferLayerSwitched(deviceId, result);
                EasyLog.i("ConnectClientImpl", "call onTransferLayerSwitched end");
            } catch (Exception e) {
                EasyLog.e("ConnectClientImpl", "call onTransferLayerSwitched error:" + e.toString());
            }
        }
    }
}
