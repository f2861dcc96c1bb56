/*
 * Defines three boolean calls made across a Binder, along with the code that carries them. On the
 * service side, Stub.onTransact unpacks each request by transaction code and calls the subclass's
 * implementation. On the client side, Proxy writes the interface token and arguments into a
 * Parcel, sends it with the same code and reads back an int as the boolean. Codes 1, 2 and 3 map
 * to smartNotiExcute, isSaveContinue and isShowAieNoti, and both sides must write and read the
 * arguments in the same order. A static default implementation, settable once, answers proxy calls
 * when transact reports failure.
 */
package com.vivo.tipssdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISmartNotiHelper extends IInterface {
    boolean isSaveContinue() throws RemoteException;

    boolean isShowAieNoti() throws RemoteException;

    boolean smartNotiExcute(String packageName, String content, int displayType) throws RemoteException;

    public static abstract class Stub extends Binder implements ISmartNotiHelper {
        private static final String DESCRIPTOR = "com.vivo.tipssdk.ISmartNotiHelper";
        static final int TRANSACTION_isSaveContinue = 2;
        static final int TRANSACTION_isShowAieNoti = 3;
        static final int TRANSACTION_smartNotiExcute = 1;

        public IBinder asBinder() {
            return this;
        }

        /**
         * attachInterface registers this object under the descriptor, so asInterface in the same
         * process returns it directly without any parcels.
         */
        public Stub() {
            attachInterface(this, "com.vivo.tipssdk.ISmartNotiHelper");
        }

        public static ISmartNotiHelper asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A Binder in the same process returns the registered local object, which is used
            // directly. A remote Binder returns null and is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface("com.vivo.tipssdk.ISmartNotiHelper");
            if (iin == null || !(iin instanceof ISmartNotiHelper)) {
                return new Proxy(obj);
            }
            return (ISmartNotiHelper) iin;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The one code checked first is answered by writing only the descriptor string into
            // the reply.
            if (code != 1598968902) {
                boolean _arg0;
                switch (code) {
                    case 1:
                        // enforceInterface checks the token the proxy wrote first. The arguments
                        // are then read in the proxy's order: string, string, int.
                        data.enforceInterface("com.vivo.tipssdk.ISmartNotiHelper");
                        _arg0 = smartNotiExcute(data.readString(), data.readString(), data.readInt());
                        reply.writeNoException();
                        // Booleans travel as an int, 1 for true and 0 for false. writeNoException
                        // comes first so that the proxy's readException finds its marker.
                        reply.writeInt(_arg0 ? 1 : 0);
                        return true;
                    case 2:
                        data.enforceInterface("com.vivo.tipssdk.ISmartNotiHelper");
                        _arg0 = isSaveContinue();
                        reply.writeNoException();
                        reply.writeInt(_arg0 ? 1 : 0);
                        return true;
                    case 3:
                        data.enforceInterface("com.vivo.tipssdk.ISmartNotiHelper");
                        _arg0 = isShowAieNoti();
                        reply.writeNoException();
                        reply.writeInt(_arg0 ? 1 : 0);
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString("com.vivo.tipssdk.ISmartNotiHelper");
            return true;
        }

        private static class Proxy implements ISmartNotiHelper {
            /**
             * This is shared by all proxies and is set only through setDefaultImpl.
             */
            public static ISmartNotiHelper defaultImpl;
            private IBinder remote;

            public IBinder asBinder() {
                return this.remote;
            }

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public boolean smartNotiExcute(String packageName, String content, int displayType) throws RemoteException {
                // Parcels come from a pool and are returned in the finally block on every path,
                // including the default-implementation return and any exception.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.tipssdk.ISmartNotiHelper");
                    _data.writeString(packageName);
                    _data.writeString(content);
                    _data.writeInt(displayType);
                    boolean _result = false;
                    // If transact returns false and a default implementation is set, the call goes
                    // to it with the original arguments. If none is set, the reply is read as
                    // usual.
                    if (!this.remote.transact(1, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().smartNotiExcute(packageName, content, displayType);
                    }
                    // readException rethrows an exception the service side wrote; otherwise any
                    // nonzero int means true.
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isSaveContinue() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.tipssdk.ISmartNotiHelper");
                    boolean _result = false;
                    if (!this.remote.transact(2, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isSaveContinue();
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isShowAieNoti() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.tipssdk.ISmartNotiHelper");
                    boolean _result = false;
                    if (!this.remote.transact(3, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isShowAieNoti();
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static ISmartNotiHelper getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        public static boolean setDefaultImpl(ISmartNotiHelper impl) {
            // Once a default is stored, any further call throws, even with null. A null passed
            // while none is stored returns false and leaves it unset.
            if (Proxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.defaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }
    }
}
