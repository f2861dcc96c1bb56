/*
 * Defines a binder callback for three connection events, each carrying a string, with the failure
 * event adding an int. Unlike the one-way listeners in this package, every call here is two-way.
 * WifiP2PListenerProxy sends the arguments and blocks for a reply, and Stub runs the local method
 * and then writes an exception-free reply. A default implementation, set once for the process,
 * takes over when transact returns false.
 */
package com.vivo.handoff;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWifiP2PListener extends IInterface {

    void onConnected(String arg0)
            throws RemoteException;

    void onConnectedFailed(String arg0, int arg1)
            throws RemoteException;

    void onDisconnected(String arg0)
            throws RemoteException;
    public static abstract class Stub extends Binder implements IWifiP2PListener{

        /**
         * Codes 1 to 3 follow the method order and are shared by proxy and stub, so both sides
         * must agree on them.
         */
        public static final int TRANSACTION_onConnected = 1;
        public static final int TRANSACTION_onConnectedFailed = 2;
        public static final int TRANSACTION_onDisconnected = 3;
        public static final String DESCRIPTOR = "com.vivo.handoff.IWifiP2PListener";

        public Stub() {
            // The literal passed here must equal DESCRIPTOR, or queryLocalInterface cannot find
            // this object and asInterface wraps it in a proxy even within the process.
            attachInterface(this, "com.vivo.handoff.IWifiP2PListener");
        }
        public static IWifiP2PListener asInterface(IBinder iBinder)
        {
            if (iBinder == null)
                return null;
            android.os.IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if ((iInterface != null) && (iInterface instanceof IWifiP2PListener))
                return (IWifiP2PListener) iInterface;
            else {
                return new WifiP2PListenerProxy(iBinder);
            }
        }

        public static IWifiP2PListener getDefaultImpl()
        {
            return WifiP2PListenerProxy.sDefaultImpl;
        }

        /**
         * Writes the shared static on WifiP2PListenerProxy: the first non-null value wins, null
         * returns false without change, and any call after a value is set throws
         * IllegalStateException.
         */
        public static boolean setDefaultImpl(IWifiP2PListener wifip2plistener)
        {
            if (WifiP2PListenerProxy.sDefaultImpl != null)
            {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if ((wifip2plistener != null))
            {
                WifiP2PListenerProxy.sDefaultImpl = wifip2plistener;
                return true;
            }
            return false;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // This literal code is handled like INTERFACE_TRANSACTION in the other listeners:
                // the descriptor is written to reply so the binder can report its interface.
                case 1598968902:{
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onConnected:{
                        data.enforceInterface(DESCRIPTOR);
                        String deviceid = data.readString();
                        this.onConnected(deviceid);
                        // The no-exception header is written only after onConnected returns; the
                        // proxy's readException expects it first in the reply.
                        reply.writeNoException();
                        return true;
                }
                case TRANSACTION_onConnectedFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    // The order here is string then int, matching onConnectedFailed in the proxy;
                    // swapping the reads would misparse the failure code.
                    int arg1 = data.readInt();
                    this.onConnectedFailed(arg0, arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDisconnected: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceid = data.readString();
                    this.onDisconnected(deviceid);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        public static class WifiP2PListenerProxy implements IWifiP2PListener{
            /**
             * Process-wide fallback, read by every proxy method when transact returns false.
             */
            public static IWifiP2PListener sDefaultImpl;
            public IBinder mRemote;
            public WifiP2PListenerProxy(IBinder iBinder) {
                mRemote =iBinder;
            }
            @Override
            public IBinder asBinder(){
                return mRemote;
            }

            @Override
            public void onConnected(String deviceid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    boolean status;
                    data.writeInterfaceToken(IWifiP2PListener.Stub.DESCRIPTOR);
                    data.writeString(deviceid);
                    // Flags 0 makes the call synchronous, so the caller's thread waits until the
                    // receiver's onConnected has run and the reply is written.
                    status = mRemote.transact(IWifiP2PListener.Stub.TRANSACTION_onConnected, data, reply, 0);
                    if (!status && IWifiP2PListener.Stub.getDefaultImpl() != null) {
                        // The fallback is called directly, and the method returns before
                        // readException, since reply holds nothing from a receiver.
                        IWifiP2PListener.Stub.getDefaultImpl().onConnected(deviceid);
                        return;
                    }
                    // Rethrows an exception the receiving side recorded in the reply; on the
                    // header from writeNoException it returns normally.
                    reply.readException();
                } finally {
                    // Both Parcels go back to the pool in finally, on the fallback return, on the
                    // normal path, or when an exception is thrown.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onConnectedFailed(String arg0, int arg1)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IWifiP2PListener.Stub.DESCRIPTOR);
                    data.writeString(arg0);
                    data.writeInt(arg1);
                    boolean status = mRemote.transact(IWifiP2PListener.Stub.TRANSACTION_onConnectedFailed, data, reply, 0);
                    if (!status && IWifiP2PListener.Stub.getDefaultImpl() != null) {
                        IWifiP2PListener.Stub.getDefaultImpl().onConnectedFailed(arg0, arg1);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDisconnected(String deviceid)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IWifiP2PListener.Stub.DESCRIPTOR);
                    data.writeString(deviceid);
                    boolean status = mRemote.transact(IWifiP2PListener.Stub.TRANSACTION_onDisconnected, data, reply, 0);
                    if (!status && IWifiP2PListener.Stub.getDefaultImpl() != null) {
                        // This follows the same pattern as onConnected: the default runs only when
                        // transact returns false and a default exists.
                        IWifiP2PListener.Stub.getDefaultImpl().onDisconnected(deviceid);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
