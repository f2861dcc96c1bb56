/*
 * Defines a binder callback contract with three notices about an app link, each carrying two
 * strings, with the failure and disconnect notices adding an int code and a message. Stub is the
 * receiving side: a local subclass implements the three methods, and onTransact unpacks each
 * incoming Parcel into the matching call. AppConnectedListenerProxy is the sending side: it packs
 * the same fields in the same order and sends them as one-way transactions, so the caller does not
 * wait for the receiver. A process-wide default implementation, settable once, takes the call when
 * transact reports false.
 */
package com.vivo.handoff;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppConnectedListener extends IInterface {

    void onAppConnected(String arg0, String arg1)
            throws RemoteException;

    void onAppConnectFail(String arg0, String arg1, int arg2, String arg3)
            throws RemoteException;

    void onAppDisconnected(String arg0, String arg1, int arg2, String arg3)
            throws RemoteException;

    public static abstract class Stub extends Binder implements com.vivo.handoff.IAppConnectedListener {

        /**
         * Proxy and stub share these codes, and both processes must use the same values;
         * connect-fail is 3 and disconnect is 2, so the numbers do not follow the method order,
         * and renumbering breaks peers built with the old values.
         */
        public static final int TRANSACTION_onAppConnected = 1;
        public static final int TRANSACTION_onAppConnectFail = 3;
        public static final int TRANSACTION_onAppDisconnected = 2;
        public static final java.lang.String DESCRIPTOR = "com.vivo.handoff.IAppConnectedListener";
        public Stub()
        {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
            // asInterface in the same process returns the object itself instead of wrapping it in
            // a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when the binder implements this
         * interface in this process; otherwise each call wraps the binder in a fresh proxy.
         */
        public static com.vivo.handoff.IAppConnectedListener asInterface(IBinder obj){
            if (obj == null)
                return null;
            IInterface iinterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iinterface != null && (iinterface instanceof IAppConnectedListener))
                return (IAppConnectedListener)iinterface;
            else
                return new AppConnectedListenerProxy(obj);
        }

        public static IAppConnectedListener getDefaultImpl()
        {
            return AppConnectedListenerProxy.sDefaultImpl;
        }

        /**
         * The default is stored in a static field of the proxy class and shared by every proxy of
         * this interface. A second call throws even when passed null, while a first call with null
         * stores nothing and returns false, leaving the slot open.
         */
        public static boolean setDefaultImpl(IAppConnectedListener appconnectedlistener){
            if (AppConnectedListenerProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (appconnectedlistener != null){
                AppConnectedListenerProxy.sDefaultImpl = appconnectedlistener;
                return true;
            } else {
                return false;
            }
        }
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)throws RemoteException
        {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onAppConnected: {
                    // enforceInterface checks the token the proxy wrote before any argument is
                    // read; the reads must keep the proxy's write order (string, string, then int
                    // and string for the longer calls), or fields land in the wrong parameters.
                    data.enforceInterface(DESCRIPTOR);
                    String zdid = data.readString();
                    String appid = data.readString();
                    this.onAppConnected(zdid,appid);
                    return true;
                }
                case TRANSACTION_onAppDisconnected: {
                    data.enforceInterface(DESCRIPTOR);
                    String zdid = data.readString();
                    String appid = data.readString();
                    int errorcode = data.readInt();
                    String msg = data.readString();
                    this.onAppDisconnected(zdid,appid,errorcode,msg);
                    return true;
                }
                case TRANSACTION_onAppConnectFail: {
                    data.enforceInterface(DESCRIPTOR);
                    String zdid = data.readString();
                    String appid = data.readString();
                    int errorcode = data.readInt();
                    String msg = data.readString();
                    this.onAppConnectFail(zdid,appid,errorcode,msg);
                    return true;
                }
                default: {
                    // Other codes go to Binder.onTransact; nothing is written to reply for the
                    // three callbacks because the proxy sends them one-way with no reply parcel.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        public static class AppConnectedListenerProxy implements com.vivo.handoff.IAppConnectedListener{
            /**
             * Fallback shared by all proxy instances, written only through Stub.setDefaultImpl.
             */
            public static com.vivo.handoff.IAppConnectedListener sDefaultImpl;
            public IBinder mRemote;
            public AppConnectedListenerProxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }
            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onAppConnected(String zdid,String appid) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(zdid);
                    data.writeString(appid);
                    // FLAG_ONEWAY with a null reply means the call returns without waiting for the
                    // receiver, and exceptions thrown by the receiver do not come back here. If
                    // transact returns false and a default is set, the same arguments go to that
                    // default directly.
                    boolean flag = this.mRemote.transact(com.vivo.handoff.IAppConnectedListener.Stub.TRANSACTION_onAppConnected, data, null, IBinder.FLAG_ONEWAY);
                    if(flag || IAppConnectedListener.Stub.getDefaultImpl() == null)
                        return;
                    IAppConnectedListener.Stub.getDefaultImpl().onAppConnected(zdid,appid);
                } finally {
                    // Recycling in finally returns the Parcel on every path, including the early
                    // return and a thrown RemoteException.
                    data.recycle();
                }
            }

            @Override
            public void onAppDisconnected(String zdid, String appid, int errorcode,String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(zdid);
                    data.writeString(appid);
                    data.writeInt(errorcode);
                    data.writeString(msg);
                    boolean flag = this.mRemote.transact(com.vivo.handoff.IAppConnectedListener.Stub.TRANSACTION_onAppDisconnected, data, null, IBinder.FLAG_ONEWAY);
                    if(flag || IAppConnectedListener.Stub.getDefaultImpl() == null)
                        return;
                    IAppConnectedListener.Stub.getDefaultImpl().onAppDisconnected(zdid,appid,errorcode,msg);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onAppConnectFail(String zdid, String appid, int errorcode, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(zdid);
                    data.writeString(appid);
                    data.writeInt(errorcode);
                    data.writeString(msg);
                    boolean flag = this.mRemote.transact(com.vivo.handoff.IAppConnectedListener.Stub.TRANSACTION_onAppConnectFail, data, null,IBinder.FLAG_ONEWAY);
                    if(flag || IAppConnectedListener.Stub.getDefaultImpl() == null)
                        return;
                    IAppConnectedListener.Stub.getDefaultImpl().onAppConnectFail(zdid,appid,errorcode,msg);
                } finally {
                    data.recycle();
                }
            }

        }
    }
}
