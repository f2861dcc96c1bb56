/*
 * Binder stub that relays account list updates from the service to the app's
 * AccountsUpdateCallback. The list of account IDs and the login flag are passed through unchanged.
 */
package com.vivo.connect.sdk.client;

import android.os.RemoteException;

import com.vivo.connbase.IAccountsUpdateCallback;
import com.vivo.connect.AccountsUpdateCallback;
import com.vivo.connect.logger.EasyLog;

import java.util.List;

public class AccountsUpdateCallbackAdapter extends IAccountsUpdateCallback.Stub {

    public final ConnectClientImpl connectClient;
    public final AccountsUpdateCallback callback;

    public AccountsUpdateCallbackAdapter(ConnectClientImpl client, AccountsUpdateCallback callback) {
        this.connectClient = client;
        this.callback = callback;
    }

    @Override
    public void onAccountsUpdated(List<String> accountId, boolean isLogin) throws RemoteException {
        EasyLog.i("ConnectClientImpl", "onAccountsUpdated: isLogin:" + isLogin);
        // With no callback, the update is only logged. Exceptions thrown by the app's callback are
        // caught and logged, so they do not propagate back to the service even though the method
        // declares RemoteException.
        if (null != callback) {
            try {
                EasyLog.i("ConnectClientImpl", "call onAccountsUpdated start, account:" + accountId + ", isLogin:" + isLogin);
                callback.onAccountsUpdated(accountId, isLogin);
                EasyLog.i("ConnectClientImpl", "call onAccountsUpdated end");
            } catch (Exception e) {
                EasyLog.e("ConnectClientImpl", "call onAccountsUpdated error:" + e.toString());
            }
        } else {
            EasyLog.i("ConnectClientImpl", "accountsUpdateCallback is null");
        }
    }

}
