/*
 * Sending side of the native process observer. Both callbacks go through transactEvent, which
 * writes the interface token and one typed record, then sends a one-way transaction. They differ
 * only in the transaction code.
 */
package com.sp.sdk.observer;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.proc.SpNativeProcessRecord;

public class SpNativeProcessObserverProxy implements ISpNativeProcessObserver {
    
    private final IBinder mRemote;

    public SpNativeProcessObserverProxy(IBinder b) {
        mRemote = b;
    }
    
    @Override
    public IBinder asBinder() {
        return mRemote;
    }
    
    /**
     * Accepts any Parcelable; writeTypedObject adds a presence marker, so a null record arrives as
     * null and the stub skips the callback.
     */
    private void transactEvent(Parcelable parcelable, int code) {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeTypedObject(parcelable, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            // Failures are logged and not rethrown.
            SdkLog.e("transactEvent proxy failed", e);
        } finally {
            // Recycled on every path, including failure.
            data.recycle();
        }
    }

    @Override
    public void onNativeProcessStart(SpNativeProcessRecord record) {
        transactEvent(record, TRANSACTION_onNativeProcessStart);

    }

    @Override
    public void onNativeProcessDied(SpNativeProcessRecord record) {
        transactEvent(record, TRANSACTION_onNativeProcessDied);

    }

}
