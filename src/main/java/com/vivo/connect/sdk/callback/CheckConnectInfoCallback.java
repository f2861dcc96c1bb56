/*
 * Defines a Binder IPC callback that delivers a single boolean result from one process to another.
 * Stub receives incoming transactions, checks the interface token, and passes the decoded boolean
 * to the subclass's onResult. asInterface gives callers the local object when the binder lives in
 * the same process, and otherwise wraps the binder in a Proxy that marshals the call. When
 * transact returns false and a default implementation has been set, Proxy hands the call to that
 * default instead. EmptyCallback is a do-nothing implementation that has no binder.
 */
package com.vivo.connect.sdk.callback;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CheckConnectInfoCallback extends IInterface {


    void onResult(boolean result) throws RemoteException;

    /**
     * 本地Binder实现
     */
    abstract class Stub extends android.os.Binder implements com.vivo.connect.sdk.callback.CheckConnectInfoCallback {

        /**
         * Both sides must use this exact token: the Proxy writes it and Stub.onTransact enforces
         * it.
         */
        public static final String DESCRIPTOR = "com.vivo.connbase.ICheckConnectInfoCallback";

        public static final int TRANSACTION_onResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it in the
            // same process, so asInterface returns it directly instead of building a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        // 将服务端的Binder对象转换为客户端所需的AIDL接口类型的对象
        public static com.vivo.connect.sdk.callback.CheckConnectInfoCallback
        asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }

            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local match is used as is, which avoids Parcel marshalling for calls within the
            // same process.
            if (iin != null && iin instanceof com.vivo.connect.sdk.callback.CheckConnectInfoCallback) {
                return (com.vivo.connect.sdk.callback.CheckConnectInfoCallback) iin;
            }

            return new Stub.Proxy(obj);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without checking the interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    // The boolean arrives as an int, and any nonzero value means true; the Proxy
                    // writes 1 or 0.
                    _arg0 = (0 != data.readInt());
                    this.onResult(_arg0);
                    // Writing "no exception" lets the caller's readException return normally.
                    reply.writeNoException();
                    return true;
                }

            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override public android.os.IBinder asBinder() {
            return this;
        }

        public static class Proxy implements com.vivo.connect.sdk.callback.CheckConnectInfoCallback {
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }


            public android.os.IBinder asBinder() {
                return mRemote;
            }


            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }


            public void onResult(boolean result) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((result) ? (1) : (0)));
                    // Flags 0 make this a synchronous call that waits for the reply Parcel.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onResult(result);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // The finally block returns both Parcels to the pool on every path, including
                    // when an exception is thrown.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static CheckConnectInfoCallback sDefaultImpl;
        }

        /**
         * Once a default is stored, any further call throws, even with null; a null argument
         * leaves the field unset and returns false.
         */
        public static boolean setDefaultImpl(CheckConnectInfoCallback impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static CheckConnectInfoCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    class EmptyCallback implements CheckConnectInfoCallback {

        @Override
        public void onResult(boolean result) throws RemoteException {}

        @Override
        public IBinder asBinder() {
            // Has no Binder, so this callback works only as a local no-op.
            return null;
        }
    }
}
