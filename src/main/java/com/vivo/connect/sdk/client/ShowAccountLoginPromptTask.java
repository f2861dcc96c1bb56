/*
 * Runnable that asks the remote connect API to show an account login prompt for a given account
 * ID. It passes an IAccountLoginCallback, such as AccountLoginCallbackAdapter in this package,
 * along with the request. When the API is not set, it waits for the client's latch to reach zero.
 * Log lines before and after the call show which path ran and whether it completed.
 */
package com.vivo.connect.sdk.client;

import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.connbase.IAccountLoginCallback;
import com.vivo.connect.logger.EasyLog;

public class ShowAccountLoginPromptTask implements Runnable {

    public final String accountId;
    public final Messenger messenger;
    public final ConnectClientImpl connectClient;
    public final IAccountLoginCallback callback;

    public ShowAccountLoginPromptTask(ConnectClientImpl client,
                                      Messenger messenger,
                                      String accountId,
                                      IAccountLoginCallback callback) {
        this.connectClient = client;
        this.messenger = messenger;
        this.accountId = accountId;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            if (null != ConnectClientImpl.getConnectApi(connectClient)) {
                EasyLog.i("ConnectClientImpl", "mConnectApi is not null");
                // The "call end" log follows the call, so it appears only if
                // showAccountLoginPrompt returned without throwing.
                ConnectClientImpl.getConnectApi(connectClient).showAccountLoginPrompt(messenger, accountId, callback);
                EasyLog.i("ConnectClientImpl", "showAccountLoginPrompt call end.");
            } else {
                EasyLog.i("ConnectClientImpl", "showAccountLoginPrompt await():" + ConnectClientImpl.getLatch(connectClient).getCount());
                // The "await end" log is written only when a real wait happened; with a count of
                // zero, the call is made at once. The API is fetched again after the wait.
                if (ConnectClientImpl.getLatch(connectClient).getCount() != 0) {
                    ConnectClientImpl.getLatch(connectClient).await();
                    EasyLog.i("ConnectClientImpl", "showAccountLoginPrompt await end");
                }
                ConnectClientImpl.getConnectApi(connectClient).showAccountLoginPrompt(messenger, accountId, callback);
                EasyLog.i("ConnectClientImpl", "showAccountLoginPrompt call end.");
            }
        } catch (RemoteException | InterruptedException e) {
            // RemoteException and InterruptedException end up here. Any other exception leaves
            // run() uncaught.
            EasyLog.e("ConnectClientImpl", "showAccountLoginPromptr:" + e);
        }
    }

}
