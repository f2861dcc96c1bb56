/*
 * Sending side of the activity observer. It packs the onActivityStart arguments into a Parcel and
 * sends a one-way transaction through the wrapped IBinder, so the call does not wait for the
 * receiver.
 */
package com.sp.sdk.observer;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.proc.SpProcessRecord;

public class SpActivityObserverProxy implements ISpActivityObserver {

    private IBinder mRemote;
    
    public SpActivityObserverProxy(IBinder b) {
        mRemote = b;
    }
    
    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void onActivityStart(int callingPid, SpProcessRecord callingProcessRecord, String intentAction,
            String intentComponent, int intentFlags, SpProcessRecord appProcessRecord, int launchFlag,
            boolean alwaysFoucus) {
        // The write order below must match the read order in SpActivityObserverStub.onTransact
        // field for field.
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(callingPid);
            // writeTypedObject puts a presence marker before the record, so a null record is sent
            // as absent and read back as null.
            data.writeTypedObject(callingProcessRecord, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            data.writeString(intentAction);
            data.writeString(intentComponent);
            data.writeInt(intentFlags);
            data.writeTypedObject(appProcessRecord, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            data.writeInt(launchFlag);
            // The boolean travels as an int: 1 for true, 0 for false. The stub treats only 1 as
            // true.
            data.writeInt(alwaysFoucus ? 1 : 0 );
            // A one-way call gets no reply, so no reply Parcel is passed.
            mRemote.transact(TRANSACTION_onActivityStart, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            // A failed send is logged and swallowed; the caller sees a normal return.
            SdkLog.e("onActivityStart proxy failed", e);
        } finally {
            // Returns the pooled Parcel on every path, including failure.
            data.recycle();
        }
        
    }

}
