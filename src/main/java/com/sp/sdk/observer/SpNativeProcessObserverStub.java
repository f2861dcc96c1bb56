/*
 * Receiving side of the native process observer. onTransact reads one typed SpNativeProcessRecord
 * per call and dispatches by code to onNativeProcessStart or onNativeProcessDied. asInterface
 * returns the local object for a same-process binder and an SpNativeProcessObserverProxy
 * otherwise.
 */
package com.sp.sdk.observer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.proc.SpNativeProcessRecord;

/**
 * SpNativeProcessObserverStub.
 */
public abstract class SpNativeProcessObserverStub extends Binder implements ISpNativeProcessObserver {
    
    public SpNativeProcessObserverStub() {
        // Registers the descriptor so asInterface finds this object when it is local.
        attachInterface(this, IISpNativeProcessObserver.DESCRIPTOR);
    }

    public static ISpNativeProcessObserver asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(IISpNativeProcessObserver.DESCRIPTOR);
        // instanceof is already false for a null result, so no separate null check is needed.
        if ((iin instanceof ISpNativeProcessObserver)) {
            SdkLog.i("native process observer local same package");
            return (ISpNativeProcessObserver)iin;
        }
        SdkLog.i("native process observer remote diff package");
        return new SpNativeProcessObserverProxy(obj);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_onNativeProcessStart: {
                data.enforceInterface(IISpNativeProcessObserver.DESCRIPTOR);
                SpNativeProcessRecord record = data.readTypedObject(SpNativeProcessRecord.CREATOR);
                // A record sent as null is consumed: the transaction reports success but no
                // callback runs.
                if (record != null) {
                    this.onNativeProcessStart(record);
                }
                return true;
            }
            case TRANSACTION_onNativeProcessDied: {
                data.enforceInterface(IISpNativeProcessObserver.DESCRIPTOR);
                SpNativeProcessRecord record = data.readTypedObject(SpNativeProcessRecord.CREATOR);
                // Same rule as the start case: a null record is dropped without a callback.
                if (record != null) {
                    this.onNativeProcessDied(record);
                }
                return true;
            }
            // Answers the framework's descriptor query.
            case INTERFACE_TRANSACTION: {
                reply.writeString(IISpNativeProcessObserver.DESCRIPTOR);
                return true;
            }
            default: {
                // Unknown codes go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
