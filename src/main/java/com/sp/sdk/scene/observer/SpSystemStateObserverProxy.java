/*
 * Client-side observer that forwards onNotify over an IBinder. Each call is logged, then the
 * scene, state and extra are written after the interface token. The parcel is sent as a one-way
 * transaction, so the caller does not wait for the receiver to handle it.
 */
package com.sp.sdk.scene.observer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;

public class SpSystemStateObserverProxy implements ISpSystemStateObserver {

    private IBinder mRemote;

    public SpSystemStateObserverProxy(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    private void transactEvent(int scene, int state, Bundle extra, int eventCode) {
        Parcel data = Parcel.obtain();
        try {
            SdkLog.i("SceneEventObserverProxy transactEvent major: "+scene + ", code: "+eventCode+", extra: "+(extra!=null?extra.toString():"null"));
            // The token and field order must match what the stub's onTransact reads: token, then
            // scene, state and bundle.
            data.writeInterfaceToken(ISpSystemStateObserver.DESCRIPTOR);
            data.writeInt(scene);
            data.writeInt(state);
            data.writeBundle(extra);
            // No reply parcel is passed because the transaction is one-way. A RemoteException is
            // logged and not rethrown.
            mRemote.transact(eventCode, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            SdkLog.e("transactEvent proxy failed", e);
        } finally {
            // Recycled in finally so the pooled parcel is returned even when transact throws.
            data.recycle();
        }
    }

    @Override
    public void onNotify(int scene, int state, Bundle extra) {
        SdkLog.i("major scene: " + scene + ", minor scene: " + state+", extra: "+(extra!=null?extra.toString():"null"));
        transactEvent(scene, state, extra, IISpSystemStateObserver.TRANSACTION_onNotify);
    }
}
