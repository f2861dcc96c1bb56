package com.vivo.vsync.sdk.device;

import com.vivo.connect.AccountsUpdateCallback;
import com.vivo.vsync.sdk.LinkLogger;

import java.util.List;

public class ConnBaseClientProxy$2 implements AccountsUpdateCallback {
    public final ConnBaseClientProxy clientProxy;

    public ConnBaseClientProxy$2(ConnBaseClientProxy connBaseClientProxy) {
        this.clientProxy = connBaseClientProxy;
    }

    @Override
    public void onAccountsUpdated(List<String> list, boolean z) {
        LinkLogger.w(ConnBaseClientProxy.TAG, "onAccountsUpdated");
        if (this.clientProxy.linkCallback != null) {
            this.clientProxy.linkCallback.onAccountChange();
        } else {
            LinkLogger.w(ConnBaseClientProxy.TAG, "onAccountsUpdated linkCallback= null");
        }
    }
}
