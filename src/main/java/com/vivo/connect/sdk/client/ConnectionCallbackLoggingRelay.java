/*
 * Binder stub that takes connection events from the remote service as strings, parses the JSON
 * payloads into SDK objects and forwards each one to the app's ConnectionCallback. Every event is
 * logged as it arrives; with a null callback it is only logged. In the first three events, parsing
 * and the app call share one try, so a bad payload or a throwing callback is logged and the binder
 * call still returns normally. In onTransferLayerSwitched the parse sits before the try, so a
 * parse failure there leaves the method.
 */
package com.vivo.connect.sdk.client;

import android.os.RemoteException;

import com.vivo.connbase.IConnectionCallback;
import com.vivo.connect.ConnectionCallback;
import com.vivo.connect.SwitchLayerResult;
import com.vivo.connect.logger.EasyLog;
import com.vivo.connect.sdk.util.JsonUtils2;

public class ConnectionCallbackLoggingRelay extends IConnectionCallback.Stub {
    public final ConnectClientImpl client;
    public final ConnectionCallback callback;

    public ConnectionCallbackLoggingRelay(ConnectClientImpl client, ConnectionCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onConnectionRequest(String deviceId, String info)
            throws RemoteException {
        // Only the device id goes into this log line; the info JSON itself is not logged.
        EasyLog.i("ConnectClientImpl", "onConnectionRequest:" + deviceId + ", info");
        if (this.callback != null) {
            try {
                EasyLog.i("ConnectClientImpl", "connectionCallback is not null and call onConnectionInitiated:" + this.callback);
                // Parsing runs inside the try, so malformed info is logged as an error and
                // onConnectionInitiated is not called.
                callback.onConnectionInitiated(deviceId, JsonUtils2.parseConnectionInfo(info));
                EasyLog.i("ConnectClientImpl", "call onConnectionInitiated end");
            } catch (Exception ex) {
                EasyLog.e("ConnectClientImpl", "call onConnectionInitiated error:" + ex.toString());
            }
        }
    }

    @Override
    public void onConnectionResult(String deviceId, String result)
            throws RemoteException {
        EasyLog.i("ConnectClientImpl", "onConnectionResult:" + result);
        if (this.callback != null) {
            try {
                EasyLog.i("ConnectClientImpl", "call onConnectionResult:" + this.callback);
                callback.onConnectionResult(deviceId, JsonUtils2.parseConnectionResult(result));
                EasyLog.i("ConnectClientImpl", "call onConnectionResult end");
            } catch (Exception ex) {
                EasyLog.e("ConnectClientImpl", "call onConnectionResult error:" + ex.toString());
                // Besides the log line, this event also prints the full stack trace to standard
                // error.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onDisconnect(String duid, String deviceId, int reason)
            throws RemoteException {
        // Both ids and the int reason are logged, but only duid and reason reach the app callback;
        // deviceId is not passed on.
        EasyLog.i("ConnectClientImpl", "onDisconnect: dd" + duid + ", sd:" + deviceId + ", dataAmount=" + reason);
        if (this.callback != null) {
            try {
                EasyLog.i("ConnectClientImpl", "call onDisconnected:" + this.callback);
                this.callback.onDisconnected(duid, reason);
                EasyLog.i("ConnectClientImpl", "call onDisconnected end");
            } catch (Exception ex) {
                EasyLog.e("ConnectClientImpl", "call onDisconnected error:" + ex.toString());
            }
            // This second end line sits after the try/catch, so it is logged even when
            // onDisconnected threw.
            EasyLog.i("ConnectClientImpl", "call onDisconnected end");
        }
    }

    @Override
    public void onTransferLayerSwitched(String deviceId, String result)
            throws RemoteException {
        EasyLog.i("ConnectClientImpl", "onTransferLayerSwitched dd=" + deviceId + ", result=" + result);
        if (this.callback != null) {
            // Parsed before the try: if parseSwitchLayerResult throws, the exception leaves
            // onTransferLayerSwitched and the app callback is not reached.
            SwitchLayerResult switchLayerResult = JsonUtils2.parseSwitchLayerResult(result);
            try {
                EasyLog.i("ConnectClientImpl", "call onTransferLayerSwitched start");
                callback.onTransferLayerSwitched(deviceId, switchLayerResult);
                EasyLog.i("ConnectClientImpl", "call onTransferLayerSwitched end");
            } catch (Exception ex) {
                EasyLog.e("ConnectClientImpl", "call onTransferLayerSwitched error:" + ex.toString());
            }
        }
    }
}
