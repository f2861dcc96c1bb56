/*
 * Receiving side of the process observer. onTransact checks the interface token and reads the int
 * presence flag. When the flag is non-zero, it rebuilds the record with the CREATOR that matches
 * the proxy's type for that code and calls the matching callback. asInterface returns the local
 * object for a same-process binder and an SpProcessObserverProxy otherwise.
 */
package com.sp.sdk.observer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.proc.SpPackageRecord;
import com.sp.sdk.proc.SpProcessRecord;

/**
 * SpProcessObserverStub
 */
public abstract class SpProcessObserverStub extends Binder implements ISpProcessObserver {
    public SpProcessObserverStub() {
        // Registers the descriptor so asInterface returns this object directly when it is local.
        this.attachInterface(this, IISpProcessObserver.DESCRIPTOR);
    }
    
    /**
     * Returns null for a null binder.
     */
    public static ISpProcessObserver asInterface(IBinder obj){
        if(obj == null){
            return null;
        }
        
        IInterface iin = obj.queryLocalInterface(IISpProcessObserver.DESCRIPTOR);
        ISpProcessObserver proxy = null;
        if(((iin != null) && (iin instanceof ISpProcessObserver))){
            SdkLog.i("observer local same package");
            return ((ISpProcessObserver)iin);
        }else{
            SdkLog.i("observer remote diff package");
            proxy = new SpProcessObserverProxy(obj);
        }
        return proxy;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch(code){
            case TRANSACTION_onProcessStart: {
                data.enforceInterface(IISpProcessObserver.DESCRIPTOR);
                // A flag of 0 means the sender passed null; the transaction still returns true but
                // no callback runs.
                if (data.readInt() != 0) {
                    // createFromParcel reads exactly what writeToParcel wrote after the flag in
                    // the proxy.
                    SpProcessRecord rv = SpProcessRecord.CREATOR.createFromParcel(data);
                    onProcessStart(rv);
                }
                return true;
            }
            case TRANSACTION_onProcessDied: {
                data.enforceInterface(IISpProcessObserver.DESCRIPTOR);
                if (data.readInt() != 0) {
                    SpProcessRecord rv = SpProcessRecord.CREATOR.createFromParcel(data);
                    onProcessDied(rv);
                }
                return true;
            }
            case TRANSACTION_onForeground: {
                // Same pattern: token check, presence flag, then decode and dispatch to
                // onForeground.
                data.enforceInterface(IISpProcessObserver.DESCRIPTOR);
                if (data.readInt() != 0) {
                    SpProcessRecord rv = SpProcessRecord.CREATOR.createFromParcel(data);
                    onForeground(rv);
                }
                return true;
            }
            case TRANSACTION_onProcessVisible: {
                data.enforceInterface(IISpProcessObserver.DESCRIPTOR);
                if (data.readInt() != 0) {
                    SpProcessRecord rv = SpProcessRecord.CREATOR.createFromParcel(data);
                    onProcessVisible(rv);
                }
                return true;
            }
            case TRANSACTION_onPackageDied: {
                data.enforceInterface(IISpProcessObserver.DESCRIPTOR);
                // Package death uses the same presence flag as the process events.
                if (data.readInt() != 0) {
                    // Decoded with SpPackageRecord.CREATOR, not SpProcessRecord's; the wrong
                    // CREATOR would misread the fields.
                    SpPackageRecord rv = SpPackageRecord.CREATOR.createFromParcel(data);
                    onPackageDied(rv);
                }
                return true;
            }
            // Answers the framework's descriptor query.
            case INTERFACE_TRANSACTION: {
                reply.writeString(IISpProcessObserver.DESCRIPTOR);
                return true;
            }
            default: {
                // Unknown codes go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
