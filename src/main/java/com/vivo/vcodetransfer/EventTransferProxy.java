/*
 * Client-side proxy that turns each IEventTransfer call into a parcel sent over a remote binder.
 * Every method writes the interface token, then its arguments in the order EventTransferNative
 * reads them, and sends the parcel under that method's transaction code. All calls except
 * getASharedMemoryHolderCompat are one-way. For those, transact returns without waiting and
 * nothing comes back, so a failure inside the service never reaches the caller.
 */
package com.vivo.vcodetransfer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.Keep;

import com.vivo.vcodetransfer.ashmem.ASharedMemoryCompat;
import com.vivo.vcodetransfer.ashmemholder.ASharedMemoryHolderCompat;

import java.util.Map;

@Keep
class EventTransferProxy implements IEventTransfer {
    /**
     * The remote binder that every transaction goes through, and also what asBinder hands back.
     */
    private final IBinder mRemote;

    public EventTransferProxy(IBinder binder) {
        this.mRemote = binder;
    }

    @Override
    public IBinder asBinder() {
        return this.mRemote;
    }

    @Override
    public void singleEvent(String moduleId, String eventId, long beginTime,
                            long endTime, Map map) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            // The token must be the descriptor the stub enforces, or the service rejects the
            // transaction.
            data.writeInterfaceToken("com.vivo.vcodetransfer.IEventTransfer");
            data.writeString(moduleId);
            data.writeString(eventId);
            // The two longs go in argument order, and the stub hands them to singleEvent in the
            // same order.
            data.writeLong(beginTime);
            data.writeLong(endTime);
            data.writeMap(map);
            // FLAG_ONEWAY means there is no reply parcel, so null is passed for it.
            this.mRemote.transact(TRANSACTION_singleEvent, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            // Recycling in finally returns the parcel to the pool even when transact throws.
            data.recycle();
        }
    }

    @Override
    public void traceEvent(String moduleId, String eventId, Map customId,
                           Map map) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.vcodetransfer.IEventTransfer");
            data.writeString(moduleId);
            data.writeString(eventId);
            // customId is written before map, matching the order of the stub's two readHashMap
            // calls.
            data.writeMap(customId);
            data.writeMap(map);
            this.mRemote.transact(TRANSACTION_traceEvent, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void dataEvent(String moduleId, String eventId, String parcelFileName,
                          byte[] data, int dataLen) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.vivo.vcodetransfer.IEventTransfer");
            parcel.writeString(moduleId);
            parcel.writeString(eventId);
            parcel.writeString(parcelFileName);
            // The length precedes the array, so changing this order requires the same change in
            // the stub.
            parcel.writeInt(dataLen);
            parcel.writeByteArray(data);
            this.mRemote.transact(TRANSACTION_dataEvent, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public void simpleEvent(String moduleId, String eventId, String params) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.vcodetransfer.IEventTransfer");
            data.writeString(moduleId);
            data.writeString(eventId);
            data.writeString(params);
            this.mRemote.transact(TRANSACTION_simpleEvent, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void dispatchEvent(String moduleId, String eventId, Map params) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.vivo.vcodetransfer.IEventTransfer");
            parcel.writeString(moduleId);
            parcel.writeString(eventId);
            parcel.writeMap(params);
            this.mRemote.transact(TRANSACTION_dispatchEvent, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public void dataEventAShMem(String moduleId, String eventId, String parcelFileName,
                                byte[] data, int dataLen) throws RemoteException {
        // A null or size-mismatched array returns without sending anything and without an
        // exception.
        if (data == null || data.length != dataLen) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.vivo.vcodetransfer.IEventTransfer");
            parcel.writeString(moduleId);
            parcel.writeString(eventId);
            parcel.writeString(parcelFileName);
            // The bytes travel in ASharedMemoryCompat's own parcel form rather than as a plain
            // byte array, and the stub rebuilds them with its CREATOR.
            ASharedMemoryCompat sharedMemoryAshmemCompat = new ASharedMemoryCompat();
            sharedMemoryAshmemCompat.setData(data);
            sharedMemoryAshmemCompat.writeToParcel(parcel, 0);
            this.mRemote.transact(TRANSACTION_dataEventAShMem, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public ASharedMemoryHolderCompat getASharedMemoryHolderCompat() throws RemoteException {
        Parcel data = Parcel.obtain();
        // This is the one call that needs a reply, so a second parcel receives it.
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.vivo.vcodetransfer.IEventTransfer");
            // Flags of 0 make the call synchronous: transact blocks until the service has filled
            // reply.
            this.mRemote.transact(TRANSACTION_getAshMemHolderCompat, data, reply, 0);
            // readException rethrows any exception the service wrote in place of writeNoException.
            reply.readException();
            ASharedMemoryHolderCompat result = null;
            // The stub writes 1 before a holder and 0 when it has none, so 0 here leaves the
            // result null.
            if (reply.readInt() != 0) {
                result = ASharedMemoryHolderCompat.CREATOR.createFromParcel(reply);
            }
            return result;
        } finally {
            // Both parcels are recycled in finally, including when transact or unparcelling
            // throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void traceActivityState(Bundle bundle) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.vivo.vcodetransfer.IEventTransfer");
            // A 1 or 0 flag tells the stub whether a Bundle follows, which lets a null bundle be
            // sent.
            if (bundle != null) {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
            this.mRemote.transact(TRANSACTION_traceActivityState, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }
    }
}
