/*
 * Defines a binder callback with a single method taking an int and a string, sent as a two-way
 * call. Stub unpacks the arguments, runs the local onTransport and marks the reply as
 * exception-free. TransportListenerProxy writes the arguments, blocks until the receiver returns,
 * then reads that reply status. If transact returns false, a default implementation set once per
 * process receives the call instead.
 */
package com.vivo.handoff;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITransportListener extends IInterface {
    void onTransport(int arg0, String arg1)
            throws RemoteException;
    public static abstract class Stub extends Binder implements ITransportListener{
        public static final int TRANSACTION_onTransport  = 1;
        public static final String DESCRIPTOR = "com.vivo.handoff.ITransportListener";
        public Stub() {
                // Attaching under DESCRIPTOR lets asInterface hand this object straight back to
                // callers in the same process.
                attachInterface(this, DESCRIPTOR);
        }
        public static ITransportListener asInterface(IBinder iBinder){
                if (iBinder == null)
                        return null;
                android.os.IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                if ((iInterface != null) && (iInterface instanceof ITransportListener))
                        return (ITransportListener)iInterface;
                        else {
                        return new TransportListenerProxy(iBinder);
                }
        }

        public static ITransportListener getDefaultImpl(){
                return TransportListenerProxy.sDefaultImpl;
        }

        /**
         * Only one non-null default can be stored; calling again after that throws, and passing
         * null returns false without storing anything.
         */
        public static boolean setDefaultImpl(ITransportListener transportListener){
                if (TransportListenerProxy.sDefaultImpl != null)
                {
                        throw new IllegalStateException("setDefaultImpl() called twice");
                }
                if (transportListener != null)
                {
                        TransportListenerProxy.sDefaultImpl = transportListener;
                        return true;
                }
                return false;
        }
        public IBinder asBinder() {
                return this;
        }
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
                switch (code)
                {
                        // This literal code is answered like INTERFACE_TRANSACTION in the other
                        // listeners, by writing the descriptor to the reply.
                        case 1598968902:{
                                reply.writeString(DESCRIPTOR);
                                return true;
                        }
                        case TRANSACTION_onTransport:{
                                data.enforceInterface(DESCRIPTOR);
                                int arg0 = data.readInt();
                                String arg1 = data.readString();
                                this.onTransport(arg0, arg1);
                                // writeNoException writes the success header that the proxy's
                                // readException consumes; it is written only after onTransport
                                // returns normally.
                                reply.writeNoException();
                                return true;
                        }
                        default:
                                return super.onTransact(code, data, reply, flags);
                }
        }
        public static class TransportListenerProxy implements ITransportListener{
                public static ITransportListener sDefaultImpl;
                public IBinder mRemote;
                public TransportListenerProxy(IBinder iBinder){
                        mRemote = iBinder;
                }
                @Override
                public IBinder asBinder(){
                        return mRemote;
                }
                @Override
                public void onTransport(int arg0, String arg1) throws RemoteException {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                                data.writeInterfaceToken(ITransportListener.Stub.DESCRIPTOR);
                                data.writeInt(arg0);
                                data.writeString(arg1);
                                // Flags 0 makes this a synchronous call: the thread waits until
                                // the receiver's onTransport finishes and the reply is filled.
                                boolean status = mRemote.transact(ITransportListener.Stub.TRANSACTION_onTransport, data, reply, 0);
                                if (!status && ITransportListener.Stub.getDefaultImpl() != null)
                                {
                                        // The fallback returns right away and skips readException,
                                        // because no receiver wrote anything into reply.
                                        ITransportListener.Stub.getDefaultImpl().onTransport(arg0, arg1);
                                        return;
                                }
                                // readException rethrows an exception the receiving side recorded
                                // in the reply, and returns quietly on the no-exception header.
                                reply.readException();
                        } finally {
                                // Both Parcels are recycled in finally, so they are released on
                                // the fallback return and when transact or readException throws.
                                reply.recycle();
                                data.recycle();
                        }
                }
        }
    }
}
