/*
 * Service-side binder base that turns incoming transactions into calls on the IEventTransfer
 * methods a subclass implements. asInterface chooses between that local object and an
 * EventTransferProxy for a remote binder. onTransact checks the interface token, then reads
 * arguments in exactly the order EventTransferProxy writes them and dispatches by transaction
 * code. Only the holder request writes a reply; the other cases come from one-way calls and write
 * nothing back.
 */
package com.vivo.vcodetransfer;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.annotation.Keep;

import com.vivo.vcodetransfer.ashmem.ASharedMemoryCompat;
import com.vivo.vcodetransfer.ashmemholder.ASharedMemoryHolderCompat;

@Keep
public abstract class EventTransferNative extends Binder implements IEventTransfer {
    public EventTransferNative() {
        // Registering this object under the descriptor lets queryLocalInterface in asInterface
        // find it when caller and service share a process.
        this.attachInterface(this, "com.vivo.vcodetransfer.IEventTransfer");
    }

    public static IEventTransfer asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iInterface =
                binder.queryLocalInterface("com.vivo.vcodetransfer.IEventTransfer");
        if (iInterface instanceof IEventTransfer) {
            return (IEventTransfer) iInterface;
        }
        // Any binder that is not a local IEventTransfer, normally one from another process, is
        // wrapped in a proxy.
        return new EventTransferProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                // Answers descriptor queries with the same string used for every token check
                // below.
                reply.writeString("com.vivo.vcodetransfer.IEventTransfer");
                return true;
            }
            case TRANSACTION_singleEvent: {
                // enforceInterface throws a SecurityException when the parcel's token differs, so
                // callers must use writeInterfaceToken with this exact string.
                data.enforceInterface("com.vivo.vcodetransfer.IEventTransfer");
                // Java evaluates arguments left to right, so the reads run in the proxy's write
                // order: module id, event id, two longs, then the map.
                this.singleEvent(data.readString(), data.readString(), data.readLong(),
                        data.readLong(), data.readHashMap(this.getClass().getClassLoader()));
                return true;
            }
            case TRANSACTION_traceEvent: {
                data.enforceInterface("com.vivo.vcodetransfer.IEventTransfer");
                this.traceEvent(data.readString(), data.readString(),
                        data.readHashMap(this.getClass().getClassLoader()),
                        data.readHashMap(this.getClass().getClassLoader()));
                return true;
            }
            case TRANSACTION_dataEvent: {
                data.enforceInterface("com.vivo.vcodetransfer.IEventTransfer");
                String moduleId = data.readString();
                String eventId = data.readString();
                String parcelFileName = data.readString();
                // The length is read before the array because the proxy writes dataLen first. It
                // is passed along as sent, not taken from the array.
                int dataLen = data.readInt();
                this.dataEvent(moduleId, eventId, parcelFileName, data.createByteArray(), dataLen);
                return true;
            }
            case TRANSACTION_simpleEvent: {
                data.enforceInterface("com.vivo.vcodetransfer.IEventTransfer");
                this.simpleEvent(data.readString(), data.readString(), data.readString());
                return true;
            }
            case TRANSACTION_dispatchEvent: {
                data.enforceInterface("com.vivo.vcodetransfer.IEventTransfer");
                this.dispatchEvent(data.readString(), data.readString(),
                        data.readHashMap(this.getClass().getClassLoader()));
                return true;
            }
            case TRANSACTION_dataEventAShMem: {
                data.enforceInterface("com.vivo.vcodetransfer.IEventTransfer");
                String moduleId = data.readString();
                String eventId = data.readString();
                String parcelFileName = data.readString();
                // The length passed on is taken from the unparcelled bytes, or 0 when there are
                // none, since the proxy sends no separate length for this call.
                byte[] bytes = ASharedMemoryCompat.CREATOR.createFromParcel(data).getData();
                this.dataEventAShMem(moduleId, eventId, parcelFileName,
                        bytes, bytes == null ? 0 : bytes.length);
                return true;
            }
            case TRANSACTION_getAshMemHolderCompat: {
                data.enforceInterface("com.vivo.vcodetransfer.IEventTransfer");
                ASharedMemoryHolderCompat sharedMemoryHolderCompat = this.getASharedMemoryHolderCompat();
                // The proxy reads the reply in this layout: a no-exception marker, then 1 followed
                // by the holder, or 0 for none.
                reply.writeNoException();
                if (sharedMemoryHolderCompat != null) {
                    reply.writeInt(1);
                    sharedMemoryHolderCompat.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_traceActivityState: {
                data.enforceInterface("com.vivo.vcodetransfer.IEventTransfer");
                Bundle bundle = null;
                // A leading int tells whether a Bundle follows; 0 gives the subclass a null
                // bundle.
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                }
                this.traceActivityState(bundle);
                return true;
            }
            default:
                // Unknown codes fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
