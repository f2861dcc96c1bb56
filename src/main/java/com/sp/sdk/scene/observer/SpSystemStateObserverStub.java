/*
 * Receiving side of the observer: subclasses implement onNotify, and onTransact unpacks incoming
 * transactions into that call. asInterface returns the local object when the binder belongs to
 * this process. Otherwise it wraps the binder in SpSystemStateObserverProxy, which sends calls
 * back over binder.
 */
package com.sp.sdk.scene.observer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SpSystemStateObserverStub extends Binder implements ISpSystemStateObserver {
    public SpSystemStateObserverStub() {
        // Attaching the descriptor lets queryLocalInterface in asInterface find this object when
        // caller and receiver share a process.
        this.attachInterface(this, DESCRIPTOR);
    }

    public static ISpSystemStateObserver asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }

        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin != null && iin instanceof ISpSystemStateObserver) {
            return ((ISpSystemStateObserver) iin);
        }
        return new SpSystemStateObserverProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onNotify:
                // Rejects a parcel whose interface token does not match DESCRIPTOR. It then reads
                // the scene, state and bundle in the order the proxy writes them.
                data.enforceInterface(DESCRIPTOR);
                int major = data.readInt();
                int minor = data.readInt();
                Bundle extra = data.readBundle();
                onNotify(major, minor, extra);
                return true;
        }
        // Codes not handled above fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
