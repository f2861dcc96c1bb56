/*
 * Defines a binder interface with two one-way-looking notices, process start and process stop,
 * plus a Stub that receives them and a Proxy that sends them. Callers get an instance through
 * Stub.asInterface, which hands back the local Stub in the same process and a Proxy wrapping the
 * binder otherwise. Each Proxy call writes the DESCRIPTOR token and transacts with code 1 or 2,
 * and Stub.onTransact checks that token before calling onProcessStart or onProcessStop. A static
 * default implementation, settable once, handles calls the remote side does not handle. EmptyImpl
 * ignores both calls and has no binder.
 */
package com.vivo.connect.sdk.observer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ProcessObserverService extends IInterface {
    void onProcessStart() throws RemoteException;
    void onProcessStop() throws RemoteException;

    public static abstract class Stub extends Binder implements ProcessObserverService {
        /**
         * Both ends must agree on this string: Proxy writes it as the interface token and
         * onTransact enforces it, so changing it on one side makes every call fail the check.
         */
        public static final String DESCRIPTOR = "com.vivo.daemonService.easyshare.IProcessObserverService";

        /**
         * Proxy and onTransact use the literals 1 and 2 rather than these constants, so any change
         * here must be made in those places too.
         */
        public static final int TRANSACTION_onProcessStart = 1;
        public static final int TRANSACTION_onProcessStop = 2;

        public Stub() {
            // Registering this object under DESCRIPTOR is what makes queryLocalInterface return
            // it, letting asInterface skip the Proxy inside the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ProcessObserverService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // In-process this yields the Stub itself and it is cast and returned; across processes
            // it yields null and a new Proxy wraps the binder.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ProcessObserverService)) {
                return new Proxy(iBinder);
            }
            return (ProcessObserverService) queryLocalInterface;
        }

        public static ProcessObserverService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ProcessObserverService processObserverService) {
            // The default can be set only once: a second call throws even if its argument is null,
            // while a null first argument returns false and leaves it unset.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (processObserverService == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = processObserverService;
                return true;
            }
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Code 1 runs onProcessStart and code 2 runs onProcessStop, each after
            // enforceInterface has checked the token the Proxy wrote.
            if (i != 1) {
                if (i != 2) {
                    // The one extra code handled here is answered with the descriptor string and
                    // no token check; every other code goes to Binder's default handling.
                    if (i != 1598968902) {
                        return super.onTransact(i, parcel, parcel2, i2);
                    }
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                }
                parcel.enforceInterface(DESCRIPTOR);
                onProcessStop();
                // The reply must carry the no-exception marker because the Proxy calls
                // readException on it.
                parcel2.writeNoException();
                return true;
            }
            parcel.enforceInterface(DESCRIPTOR);
            onProcessStart();
            parcel2.writeNoException();
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements ProcessObserverService {
            /**
             * One static slot shared by all Proxy objects, read through Stub.getDefaultImpl.
             */
            public static ProcessObserverService sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onProcessStart() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flags 0 makes this a call that waits for the reply; if transact returns
                    // false and a default is set, the default runs instead and the reply is not
                    // read.
                    if (!this.mRemote.transact(1, obtain, obtain2, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onProcessStart();
                            return;
                        }
                    }
                    // Rethrows on this side an exception the remote side wrote into the reply.
                    obtain2.readException();
                } finally {
                    // Runs on every path, including the early return and exceptions, so both
                    // pooled parcels go back to the pool.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void onProcessStop() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same flow as onProcessStart, with code 2.
                    if (!this.mRemote.transact(2, obtain, obtain2, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onProcessStop();
                            return;
                        }
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * Returns null from asBinder and does nothing on either call.
     */
    class EmptyImpl implements ProcessObserverService {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onProcessStart() throws RemoteException {

        }

        @Override
        public void onProcessStop() throws RemoteException {

        }
    }
}
