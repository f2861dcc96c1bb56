/*
 * Sending side of the process observer. All five callbacks go through onProcessEvent with their
 * own transaction code. The record is written by hand as an int presence flag followed by the
 * record's own writeToParcel output. The call is one-way, and a RemoteException is logged rather
 * than thrown.
 */
package com.sp.sdk.observer;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.proc.SpPackageRecord;
import com.sp.sdk.proc.SpProcessRecord;

/**
 * SpProcessObserverProxy.
 */
public class SpProcessObserverProxy implements ISpProcessObserver {
    private IBinder mRemote;
    
    public SpProcessObserverProxy(IBinder b) {
        mRemote = b;
    }
    
    @Override
    public IBinder asBinder() {
        return mRemote;
    }
    
    /**
     * Takes Parcelable so both SpProcessRecord and SpPackageRecord fit. For example,
     * onPackageDied(null) writes the token, then 0, and sends code FIRST_CALL_TRANSACTION + 4.
     */
    private void onProcessEvent(Parcelable record, int transaction) {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (record != null) {
                // The flag 1 tells the stub a record follows; the stub reads this int before
                // calling a CREATOR.
                data.writeInt(1);
                record.writeToParcel(data, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                // The flag 0 means nothing follows; the stub then skips the callback.
                data.writeInt(0);
            }
            // One-way, so there is no reply and no wait for the receiver.
            mRemote.transact(transaction, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            SdkLog.e("onProcessEvent proxy failed", e);
        } finally {
            data.recycle();
        }
    }
    
    @Override
    public void onProcessStart(SpProcessRecord pr) {
        onProcessEvent(pr, TRANSACTION_onProcessStart);
    }

    @Override
    public void onProcessDied(SpProcessRecord pr) {
        onProcessEvent(pr, TRANSACTION_onProcessDied);
    }

    @Override
    public void onForeground(SpProcessRecord pr) {
        onProcessEvent(pr, TRANSACTION_onForeground);
    }
    
    @Override
    public void onProcessVisible(SpProcessRecord pr) {
        onProcessEvent(pr, TRANSACTION_onProcessVisible);
    }

    @Override
    public void onPackageDied(SpPackageRecord pk) {
        // The stub decodes this code with SpPackageRecord.CREATOR, matching the record type
        // written here.
        onProcessEvent(pk, TRANSACTION_onPackageDied);
    }





    
}
