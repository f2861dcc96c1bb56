/*
 * Receiving side of the misc observer. onTransact reads the action and Bundle in the order the
 * proxy wrote them and calls the subclass's onMiscCallBack. asInterface returns the local object
 * for a same-process binder and an SpMiscObserverProxy otherwise.
 */
package com.sp.sdk.observer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.util.ParcelUtils;

public abstract class SpMiscObserverStub extends Binder implements ISpMiscObserver {
    
    public SpMiscObserverStub() {
        // Registers the descriptor so asInterface can return this object directly inside the same
        // process.
        this.attachInterface(this, IISpMiscObserver.DESCRIPTOR);
    }
    
    /**
     * Returns null for a null binder.
     */
    public static ISpMiscObserver asInterface(IBinder obj) {
        if (obj == null) return null;
        IInterface iin = obj.queryLocalInterface(IISpMiscObserver.DESCRIPTOR);
        ISpMiscObserver proxy = null;
        if (((iin != null) && (iin instanceof ISpMiscObserver))) {
            SdkLog.i("observer local same package");
            return ((ISpMiscObserver)iin);
        }else{
            SdkLog.i("observer remote diff package");
            proxy = new SpMiscObserverProxy(obj);
        }
        return proxy;
    }


    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply,
            int flags) throws RemoteException {
        switch (code) {
        case TRANSACTION_onMiscCallBack: {
            // Checks the interface token before reading the action.
            data.enforceInterface(IISpMiscObserver.DESCRIPTOR);
            // Read order mirrors the proxy: action first, then the Bundle.
            String action = ParcelUtils.readString(data);
            Bundle extra = data.readBundle();
            this.onMiscCallBack(action, extra);
            return true;
        }
        // Answers the framework's descriptor query.
        case INTERFACE_TRANSACTION: { 
            reply.writeString(IISpMiscObserver.DESCRIPTOR);
            return true;
        }
        default:
            break;
        }
        // Unrecognized codes fall back to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

}
