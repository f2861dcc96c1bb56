/*
 * Binder stub that receives a login result code from the service and passes it unchanged to the
 * app's AccountLoginCallback, with log lines before and after the call.
 */
package com.vivo.connect.sdk.client;

import com.vivo.connbase.IAccountLoginCallback;
import com.vivo.connect.AccountLoginCallback;
import com.vivo.connect.logger.EasyLog;

public class AccountLoginCallbackAdapter extends IAccountLoginCallback.Stub {

    public final AccountLoginCallback callback;
    public final ConnectClientImpl connectClient;

    public AccountLoginCallbackAdapter(ConnectClientImpl client, AccountLoginCallback callback) {
        this.connectClient = client;
        this.callback = callback;
    }

    @Override
    public void onAccountLogin(int loginResult) {
        EasyLog.i("ConnectClientImpl", "onAccountLogin, loginResult;" + loginResult);
        EasyLog.i("ConnectClientImpl", "callback:" + callback);
        // A null callback drops the result. Any exception the app's callback throws is caught and
        // logged here, so it does not travel back to the service through the binder.
        if (null != callback) {
            try {
                EasyLog.i("ConnectClientImpl", "onAccountLogin call start");
                callback.onAccountLogin(loginResult);
                EasyLog.i("ConnectClientImpl", "onAccountLogin call end");
            } catch (Exception e) {
                EasyLog.e("ConnectClientImpl", "call onAccountLogin error:" + e.toString());
            }
        }
    }

}
