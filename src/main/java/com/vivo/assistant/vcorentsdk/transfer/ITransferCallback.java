/*
 * Implements a Binder callback through which a remote process reports the outcome of a transfer as
 * an action code plus an optional Response. A caller passes a Stub subclass as the local endpoint.
 * asInterface returns either that local object or a Proxy, which writes onResult into a Parcel and
 * sends it through transact. Stub.onTransact reads the same layout back and calls the local
 * onResult. Proxy and Stub must keep the same write order: descriptor token, action int, then a
 * 0/1 presence flag followed by the Response when the flag is 1.
 */
package com.vivo.assistant.vcorentsdk.transfer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.vipc.databus.request.Response;

public interface ITransferCallback extends IInterface {
    void onResult(int action, Response response) throws RemoteException;

    abstract class Stub extends Binder implements ITransferCallback {

        /**
         * Identifies the interface; writeInterfaceToken and enforceInterface compare against it,
         * so both processes must use the same string.
         */
        private static final String DESCRIPTOR = "com.vivo.assistant.vcorentsdk.transfer.ITransferCallback";
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process and implements the
         * interface, so no parceling happens; otherwise wraps the binder in a Proxy. A null binder
         * yields null.
         */
        public static ITransferCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof ITransferCallback) {
                return (ITransferCallback) iInterface;
            }
            return new ITransferCallback.Stub.Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                // Answers a descriptor query by writing the interface name into the reply.
                case 1598968902:
                    reply.writeString("com.vivo.assistant.vcorentsdk.transfer.ITransferCallback");
                    return true;
                // Case 1 matches TRANSACTION_onResult, since FIRST_CALL_TRANSACTION is 1; the
                // reads below must mirror the writes in Proxy.onResult.
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    int result1 = data.readInt();

                    Response result2;
                    // A zero flag means the sender passed a null Response.
                    if (data.readInt() != 0) {
                        result2 = Response.CREATOR.createFromParcel(data);
                    } else {
                        result2 = null;
                    }

                    this.onResult(result1, result2);
                    reply.writeNoException();
                    return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ITransferCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null implementation is stored. A null argument returns false and
         * leaves the slot unset, and any call after one has been stored throws.
         */
        public static boolean setDefaultImpl(ITransferCallback iTransferCallback) {
            if (Proxy.sDefaultImpl == null) {
                if (iTransferCallback != null) {
                    Proxy.sDefaultImpl = iTransferCallback;
                    return true;
                }
            } else {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }

            return false;
        }

        private static class Proxy implements ITransferCallback {

            public static ITransferCallback sDefaultImpl;

            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResult(int result1, Response result2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result1);
                    if (result2 != null) {
                        data.writeInt(1);
                        result2.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // When the remote side does not handle the code and a default implementation
                    // exists, the call is served locally instead and the reply is not read.
                    if (!mRemote.transact(Stub.TRANSACTION_onResult, data, reply, 0) &&
                            Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onResult(result1, result2);
                        return;
                    }

                    // Rethrows an exception that the remote onTransact recorded in the reply.
                    reply.readException();

                } finally {
                    // Both parcels come from a pool and are returned on every path, including the
                    // early return.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation whose asBinder returns null.
     */
    class Default implements ITransferCallback {

        @Override
        public void onResult(int action, Response response) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
