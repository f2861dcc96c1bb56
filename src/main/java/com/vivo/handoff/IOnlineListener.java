/*
 * Carries online and offline notices over binder for three kinds of remote peers, each with a
 * string, an int, a string and an optional HandoffMsg; the app notice adds one more string before
 * the int. A fourth notice, local offline, carries only an int and a string. Stub unpacks incoming
 * one-way transactions into calls on a local implementation, and OnlineListenerProxy packs the
 * arguments in matching order and sends them without waiting for a reply. If transact returns
 * false, the proxy forwards the call to a single process-wide default implementation.
 */
package com.vivo.handoff;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.handoff.service.aidl.HandoffMsg;

public interface IOnlineListener extends IInterface {
    void onRemoteDeviceOnOffline(String arg0, int arg1, String arg2, HandoffMsg arg3)
            throws RemoteException;

    void onRemoteAppOnOffline(String arg0, String arg1, int arg2, String arg3, HandoffMsg arg4)
            throws RemoteException;

    void onRemoteDockOnOffline(String arg0, int arg1, String arg2, HandoffMsg arg3)
            throws RemoteException;

    void onLocalOffline(int arg0, String arg1)
            throws RemoteException;
    public static abstract class Stub extends Binder implements IOnlineListener {

        /**
         * Codes pair proxy and stub: device is 1, app 2, dock 3 and local offline 4, and both
         * processes must use the same numbers.
         */
        public static final int TRANSACTION_onLocalOffline = 4;
        public static final int TRANSACTION_onRemoteAppOnOffline = 2;
        public static final int TRANSACTION_onRemoteDeviceOnOffline = 1;
        public static final int TRANSACTION_onRemoteDockOnOffline = 3;
        public static final String DESCRIPTOR = "com.vivo.handoff.IOnlineListener";
        public Stub() {
            // The literal must equal DESCRIPTOR so that asInterface in the same process gets this
            // object back from queryLocalInterface.
            attachInterface(this, "com.vivo.handoff.IOnlineListener");
        }
        /**
         * A null binder gives null, and a local object of this interface is returned as is, so its
         * calls run directly with no Parcel; any other binder is wrapped in a new
         * OnlineListenerProxy.
         */
        public static IOnlineListener asInterface(IBinder iBinder)
        {
            if (iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof IOnlineListener))
                return (IOnlineListener) iInterface;
            else {
                return new OnlineListenerProxy(iBinder);
            }
        }

        public static IOnlineListener getDefaultImpl()
        {
            return OnlineListenerProxy.sDefaultImpl;
        }

        /**
         * Stores into OnlineListenerProxy.sDefaultImpl, which all proxies share. It succeeds only
         * once: after a non-null value is set, every further call throws, while a null argument
         * returns false and sets nothing.
         */
        public static boolean setDefaultImpl(IOnlineListener onlineListener)
        {
            if (OnlineListenerProxy.sDefaultImpl != null)
            {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (onlineListener != null)
            {
                OnlineListenerProxy.sDefaultImpl = onlineListener;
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
            // Case order does not matter; each case reads exactly the fields its proxy method
            // wrote, in the same order, and nothing goes into reply because every callback here is
            // one-way.
            switch (code) {
                // This literal code is answered like the INTERFACE_TRANSACTION case in the other
                // listeners: the descriptor goes into the reply so a caller can ask which
                // interface this binder serves.
                case 1598968902:{
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onLocalOffline: {
                    data.enforceInterface(DESCRIPTOR);
                    // Local offline has no leading string, so the read order is int then string,
                    // matching onLocalOffline in the proxy.
                    int arg1 = data.readInt();
                    String arg2 = data.readString();
                    this.onLocalOffline(arg1, arg2);
                    return true;
                }
                case TRANSACTION_onRemoteAppOnOffline: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    String arg1 = data.readString();
                    int arg2 = data.readInt();
                    String arg3 = data.readString();
                    // arg4 stays null unless the presence flag is nonzero; a zero flag means the
                    // proxy wrote nothing more for the message.
                    HandoffMsg arg4 = null;
                    if ((data.readInt() != 0)) {
                        arg4 = HandoffMsg.CREATOR.createFromParcel(data);
                    }
                    this.onRemoteAppOnOffline(arg0, arg1, arg2, arg3, arg4);
                    return true;
                }
                case TRANSACTION_onRemoteDockOnOffline: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    int arg1 = data.readInt();
                    String arg2 = data.readString();
                    // Dock and device notices share one layout (string, int, string, flagged
                    // message), so only the transaction code tells them apart.
                    HandoffMsg arg3 = null;
                    if ((data.readInt() != 0)) {
                        arg3 = HandoffMsg.CREATOR.createFromParcel(data);
                    }
                    this.onRemoteDockOnOffline(arg0, arg1, arg2, arg3);
                    return true;
                }
                case TRANSACTION_onRemoteDeviceOnOffline: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    int arg1 = data.readInt();
                    String arg2 = data.readString();
                    HandoffMsg arg3 = null;
                    if ((data.readInt() != 0)) {
                        arg3 = HandoffMsg.CREATOR.createFromParcel(data);
                    }
                    this.onRemoteDeviceOnOffline(arg0, arg1, arg2, arg3);
                    return true;
                }
                default: {
                    // Any other code goes to Binder.onTransact, which handles the platform's own
                    // codes and reports unknown ones as unhandled.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        public static class OnlineListenerProxy implements IOnlineListener{
            /**
             * Fallback shared by every proxy instance, used only when transact returns false.
             */
            public static IOnlineListener sDefaultImpl;
            public IBinder mRemote;
            public OnlineListenerProxy(IBinder iBinder){
                mRemote = iBinder;
            }
            public IBinder asBinder() {
                return this.mRemote;
            }
            @Override
            public void onRemoteDeviceOnOffline(String arg0, int arg1, String arg2, HandoffMsg arg3)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOnlineListener.Stub.DESCRIPTOR);
                    data.writeString(arg0);
                    data.writeInt(arg1);
                    data.writeString(arg2);
                    // Nullable message encoding: 0 alone for null, or 1 followed by the message's
                    // own fields, which the stub reads back with the same test.
                    if ((arg3 != null)) {
                        data.writeInt(1);
                        arg3.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply means the caller does not wait and gets no
                    // exception from the receiver's code. A false result, with a default set,
                    // sends the same arguments to that default instead.
                    boolean status = mRemote.transact(com.vivo.handoff.IOnlineListener.Stub.TRANSACTION_onRemoteDeviceOnOffline, data, null, FLAG_ONEWAY);
                    if (status || IOnlineListener.Stub.getDefaultImpl() == null)
                        return;
                    IOnlineListener.Stub.getDefaultImpl().onRemoteDeviceOnOffline(arg0, arg1, arg2, arg3);
                } finally {
                    // finally recycles the Parcel whether the method returns early, calls the
                    // default, or sees transact throw.
                    data.recycle();
                }
            }

            @Override
            public void onRemoteAppOnOffline(String arg0, String arg1, int arg2, String arg3, HandoffMsg arg4)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOnlineListener.Stub.DESCRIPTOR);
                    data.writeString(arg0);
                    data.writeString(arg1);
                    data.writeInt(arg2);
                    data.writeString(arg3);
                    if ((arg4 != null)) {
                        data.writeInt(1);
                        arg4.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    // Example: a null arg4 yields the token, arg0, arg1, arg2, arg3 and then the
                    // int 0, and the stub's onRemoteAppOnOffline receives null as its last
                    // argument.
                    boolean status = mRemote.transact(com.vivo.handoff.IOnlineListener.Stub.TRANSACTION_onRemoteAppOnOffline, data, null, FLAG_ONEWAY);
                    if (status || IOnlineListener.Stub.getDefaultImpl() == null)
                        return;
                    IOnlineListener.Stub.getDefaultImpl().onRemoteAppOnOffline(arg0, arg1, arg2, arg3, arg4);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onRemoteDockOnOffline(String arg0, int arg1, String arg2, HandoffMsg arg3)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOnlineListener.Stub.DESCRIPTOR);
                    data.writeString(arg0);
                    data.writeInt(arg1);
                    data.writeString(arg2);
                    if ((arg3 != null)) {
                        data.writeInt(1);
                        arg3.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(com.vivo.handoff.IOnlineListener.Stub.TRANSACTION_onRemoteDockOnOffline, data, null, FLAG_ONEWAY);
                    if (status || IOnlineListener.Stub.getDefaultImpl() == null)
                        return;
                    IOnlineListener.Stub.getDefaultImpl().onRemoteDockOnOffline(arg0, arg1, arg2, arg3);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onLocalOffline(int arg1, String arg2)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOnlineListener.Stub.DESCRIPTOR);
                    // Only two fields are written; the stub case for code 4 reads an int and then
                    // a string.
                    data.writeInt(arg1);
                    data.writeString(arg2);
                    boolean status = mRemote.transact(com.vivo.handoff.IOnlineListener.Stub.TRANSACTION_onLocalOffline, data, null, FLAG_ONEWAY);
                    if (status || IOnlineListener.Stub.getDefaultImpl() == null)
                        return;
                    IOnlineListener.Stub.getDefaultImpl().onLocalOffline(arg1, arg2);
                } finally {
                    data.recycle();
                }
            }

        }
    }
}
