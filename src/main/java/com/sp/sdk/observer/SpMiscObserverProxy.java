/*
 * Sending side of the misc observer. It writes the action through ParcelUtils and the extras as a
 * Bundle, then sends a one-way transaction. A RemoteException is logged rather than thrown.
 */
package com.sp.sdk.observer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.util.ParcelUtils;

public class SpMiscObserverProxy implements ISpMiscObserver {
    
    private IBinder mRemote;

    public SpMiscObserverProxy(IBinder b) {
        mRemote = b;
    }
    
    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void onMiscCallBack(String action, Bundle extra) {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Written with ParcelUtils, so the stub must read it with ParcelUtils.readString or
            // the Bundle that follows would be misread.
            ParcelUtils.writeString(data, action);
            data.writeBundle(extra);
            // One-way, so there is no reply Parcel and the call does not wait for onMiscCallBack
            // to run.
            mRemote.transact(TRANSACTION_onMiscCallBack, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            SdkLog.e("onMiscCallBack proxy failed", e);
        } finally {
            data.recycle();
        }
    }

}
