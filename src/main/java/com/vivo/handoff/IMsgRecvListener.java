/*
 * Declares a binder callback that delivers either a HandoffMsg with three strings and an int, or a
 * raw byte array with two strings. Stub turns incoming one-way transactions back into onMsgReceive
 * and onBytesReceive calls on a local implementation, while MsgRecvListenerProxy writes the same
 * fields in the same order into a Parcel and sends them without waiting. When transact returns
 * false, the proxy hands the arguments to a default implementation stored once for the whole
 * process.
 */
package com.vivo.handoff;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.handoff.service.aidl.HandoffMsg;

public interface IMsgRecvListener extends IInterface {
    void onMsgReceive(String arg0, String arg1, int arg2, String arg3, HandoffMsg arg4)
            throws RemoteException;

    void onBytesReceive(String arg0, String arg1, byte[] arg2)
            throws RemoteException;
    public static abstract class Stub extends Binder implements IMsgRecvListener {
        public static final int TRANSACTION_onBytesReceive = 2;
        public static final int TRANSACTION_onMsgReceive = 1;

        public static final String DESCRIPTOR = "com.vivo.handoff.IMsgRecvListener";
        public Stub(){
            // The literal here must equal DESCRIPTOR, or queryLocalInterface no longer finds this
            // object and same-process callers get a proxy instead.
            attachInterface(this, "com.vivo.handoff.IMsgRecvListener");
        }
        public static IMsgRecvListener asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;
            android.os.IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof IMsgRecvListener))
                return (IMsgRecvListener) iInterface;
            else {
                return new MsgRecvListenerProxy(iBinder);
            }
        }

        public static IMsgRecvListener getDefaultImpl() {
            return MsgRecvListenerProxy.sDefaultImpl;
        }

        /**
         * Only the first non-null argument is kept; any later call throws IllegalStateException,
         * and null leaves the slot empty and returns false.
         */
        public static boolean setDefaultImpl(IMsgRecvListener iMsgRecvListener)
        {
            if (MsgRecvListenerProxy.sDefaultImpl != null)
            {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (iMsgRecvListener != null)
            {
                MsgRecvListenerProxy.sDefaultImpl = iMsgRecvListener;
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
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onMsgReceive: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0;
                    arg0 = data.readString();
                    String arg1;
                    arg1 = data.readString();
                    int arg2;
                    arg2 = data.readInt();
                    String arg3;
                    arg3 = data.readString();
                    HandoffMsg arg4;
                    // The int before the message is a presence flag written by the proxy: nonzero
                    // means a HandoffMsg follows and is rebuilt through its CREATOR, and zero
                    // means the argument was null and nothing more was written for it.
                    if ((data.readInt() != 0)) {
                        arg4 = HandoffMsg.CREATOR.createFromParcel(data);
                    }
                    else {
                        arg4 = null;
                    }
                    this.onMsgReceive(arg0, arg1, arg2, arg3, arg4);
                    return true;
                }
                case TRANSACTION_onBytesReceive: {
                    data.enforceInterface(DESCRIPTOR);
                    String arg0;
                    arg0 = data.readString();
                    String arg1;
                    arg1 = data.readString();
                    byte[] arg2;
                    // createByteArray reads the length and bytes written by writeByteArray, and
                    // gives null when the proxy sent a null array.
                    arg2 = data.createByteArray();
                    this.onBytesReceive(arg0, arg1, arg2);
                    return true;
                }
                default: {
                    // Unknown codes fall through to Binder.onTransact; no reply is written for
                    // either callback because both arrive one-way.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        public static class MsgRecvListenerProxy implements IMsgRecvListener{
            public static com.vivo.handoff.IMsgRecvListener sDefaultImpl;
            public IBinder mRemote;

            public MsgRecvListenerProxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }
            @Override
            public void onMsgReceive(String arg0, String arg1, int arg2, String arg3, com.vivo.handoff.service.aidl.HandoffMsg arg4)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(arg0);
                    data.writeString(arg1);
                    data.writeInt(arg2);
                    data.writeString(arg3);
                    // A null message is sent as the flag 0 alone, so the stub can return null; a
                    // non-null one is sent as 1 followed by its own writeToParcel output with
                    // flags 0.
                    if ((arg4 != null)) {
                        data.writeInt(1);
                        arg4.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    // One-way send with no reply parcel: the method returns once the transaction
                    // is handed off, and receiver exceptions are not reported back. The default
                    // implementation gets the same arguments only when transact returns false.
                    boolean status = mRemote.transact(com.vivo.handoff.IMsgRecvListener.Stub.TRANSACTION_onMsgReceive, data, null,  IBinder.FLAG_ONEWAY);
                    if (status || IMsgRecvListener.Stub.getDefaultImpl() == null)
                        return;
                    IMsgRecvListener.Stub.getDefaultImpl().onMsgReceive(arg0, arg1, arg2, arg3, arg4);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onBytesReceive(String arg0, String arg1, byte[] arg2)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(arg0);
                    data.writeString(arg1);
                    data.writeByteArray(arg2);
                    boolean status = mRemote.transact(com.vivo.handoff.IMsgRecvListener.Stub.TRANSACTION_onBytesReceive, data, null, FLAG_ONEWAY);
                    if (status || IMsgRecvListener.Stub.getDefaultImpl() == null)
                        return;
                    IMsgRecvListener.Stub.getDefaultImpl().onBytesReceive(arg0, arg1, arg2);
                } finally {
                    // Recycled in finally, so the Parcel is released on the early return, after
                    // the fallback call, or when transact throws.
                    data.recycle();
                }
            }
        }
    }
}
