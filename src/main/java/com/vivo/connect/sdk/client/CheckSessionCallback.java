/*
 * Binder stub that receives a session-check reply as a device id plus a JSON string. It parses the
 * JSON with JsonUtils2 into a CheckSessionResult and hands both values to the app callback stored
 * on the owning CheckConnectStateTask.
 */
package com.vivo.connect.sdk.client;

import android.os.RemoteException;

import com.vivo.connbase.ICheckSessionCallback;
import com.vivo.connect.CheckSessionResult;
import com.vivo.connect.logger.EasyLog;
import com.vivo.connect.sdk.util.JsonUtils2;

public class CheckSessionCallback extends ICheckSessionCallback.Stub {
    public final CheckConnectStateTask task;

    public CheckSessionCallback(CheckConnectStateTask task) {
        this.task = task;
    }

    @Override // com.vivo.connbase.ICheckSessionCallback
    public void onSessionChecked(String deviceId, String checkSessionResult) throws RemoteException {
        EasyLog.i("ConnectClientImpl", "onSessionChecked deviceId=" + deviceId + "callback=" + this.task.callback + ", checkResult:" + checkSessionResult);
        if (this.task.callback != null) {
            // Parsing happens before the try, so an exception from parseCheckSessionResult is not
            // caught here. Only exceptions raised by the app's onConnectStateChecked are logged
            // and swallowed.
            CheckSessionResult result = JsonUtils2.parseCheckSessionResult(checkSessionResult);
            try {
                EasyLog.i("ConnectClientImpl", "call onConnectStateChecked start");
                this.task.callback.onConnectStateChecked(deviceId, result);
                EasyLog.i("ConnectClientImpl", "call onConnectStateChecked end");
            } catch (Exception e) {
                EasyLog.i("ConnectClientImpl", "call onConnectStateChecked error:" + e.toString());
            }
        }
    }
}
