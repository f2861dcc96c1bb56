/*
 * Defines the hand-off service calls and both ends of their binder transport. Callers get an
 * instance through Stub.asInterface, which yields the Stub itself within one process and otherwise
 * a Proxy. The Proxy writes the interface token and arguments into a Parcel, sends them under a
 * numbered transaction code and reads the reply. On the serving end, Stub.onTransact decodes the
 * same codes and calls the abstract methods a subclass implements. The two ends must write and
 * read arguments in the same order, and each call's reply holds the exception header ahead of any
 * result. Proxy.sDefaultImpl is the only static state, shared by every Proxy as a fallback.
 */
package com.vivo.handoff;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.handoff.service.aidl.HandoffMsg;

/**
 * The client copy of vivo's hand-off service (com.vivo.connbase/com.vivo.handoff.service.HandoffServiceRemote):
 * app login, the devices online, dock requests and message I/O between the devices.
 */
public interface IServiceManager extends IInterface {
   int initApp(String appId, String appJson) throws RemoteException;

   int exitApp(String appId) throws RemoteException;

   int requestAppHandoff(String appId, String deviceId) throws RemoteException;

   int disconnectHandoff(String appId) throws RemoteException;

   int sendMsg(String appId, int msgType, String message, HandoffMsg msg) throws RemoteException;

   int sendSingleMsg(String appId, String deviceId, int msgType, String message, HandoffMsg msg) throws RemoteException;

   int sendBytes(String appId, byte[] bytes) throws RemoteException;

   String getOnlineDeviceList() throws RemoteException;

   void setMsgCallback(String appId, IMsgRecvListener listener) throws RemoteException;

   void setAppConnectedCallback(String appId, IAppConnectedListener listener) throws RemoteException;

   void setOnlineCallback(String appId, IOnlineListener listener) throws RemoteException;

   /**
    * Serving half: a subclass supplies the eleven methods and this class decodes incoming
    * transactions for them. It is also its own binder, which asBinder returns.
    */
   public abstract static class Stub extends Binder implements IServiceManager {
      public static final String DESCRIPTOR = "com.vivo.handoff.IServiceManager";
      /**
       * Wire codes shared by Proxy and onTransact, numbered 1 to 11 in declaration order; both
       * sides and the remote service must agree, so renumbering one breaks calls across processes.
       */
      public static final int TRANSACTION_initApp = 1;
      public static final int TRANSACTION_exitApp = 2;
      public static final int TRANSACTION_requestAppHandoff = 3;
      public static final int TRANSACTION_disconnectHandoff = 4;
      public static final int TRANSACTION_sendMsg = 5;
      public static final int TRANSACTION_sendSingleMsg = 6;
      public static final int TRANSACTION_sendBytes = 7;
      public static final int TRANSACTION_getOnlineDeviceList = 8;
      public static final int TRANSACTION_setMsgCallback = 9;
      public static final int TRANSACTION_setAppConnectedCallback = 10;
      public static final int TRANSACTION_setOnlineCallback = 11;

      public Stub() {
         // Registering under DESCRIPTOR is what lets asInterface find this object through
         // queryLocalInterface and skip the Proxy inside one process.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * A null binder gives null. A local object registered under DESCRIPTOR that implements this
       * interface is returned as is, with no marshalling. Any other binder gets a new Proxy on
       * each call.
       */
      public static IServiceManager asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface local = binder.queryLocalInterface(DESCRIPTOR);
         return local instanceof IServiceManager ? (IServiceManager) local : new Proxy(binder);
      }

      public static IServiceManager getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      /**
       * The fallback can be stored only once: after it is set, every call throws
       * IllegalStateException, even with null. Before that, null returns false and stores nothing,
       * and a non-null impl is stored and gives true.
       */
      public static boolean setDefaultImpl(IServiceManager impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         } else {
            return false;
         }
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      /**
       * Each numbered case checks the token and reads arguments in the order the matching Proxy
       * method wrote them. It then calls the implementation and writes the no-exception header
       * and, for non-void calls, the result. Returning true tells the binder the code was handled.
       */
      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
            // The platform's descriptor query is answered with DESCRIPTOR alone, with no token
            // check and no exception header.
            case INTERFACE_TRANSACTION:
               reply.writeString(DESCRIPTOR);
               return true;
            case TRANSACTION_initApp: {
               // Throws SecurityException when the leading token is not DESCRIPTOR; it has to run
               // first because the token precedes every argument in the data Parcel.
               data.enforceInterface(DESCRIPTOR);
               String appId = data.readString();
               String appJson = data.readString();
               int _result = this.initApp(appId, appJson);
               reply.writeNoException();
               reply.writeInt(_result);
               return true;
            }
            case TRANSACTION_exitApp: {
               data.enforceInterface(DESCRIPTOR);
               String appId = data.readString();
               int _result = this.exitApp(appId);
               reply.writeNoException();
               reply.writeInt(_result);
               return true;
            }
            case TRANSACTION_requestAppHandoff: {
               data.enforceInterface(DESCRIPTOR);
               String appId = data.readString();
               String deviceId = data.readString();
               int _result = this.requestAppHandoff(appId, deviceId);
               reply.writeNoException();
               reply.writeInt(_result);
               return true;
            }
            case TRANSACTION_disconnectHandoff: {
               data.enforceInterface(DESCRIPTOR);
               String appId = data.readString();
               int _result = this.disconnectHandoff(appId);
               reply.writeNoException();
               reply.writeInt(_result);
               return true;
            }
            case TRANSACTION_sendMsg: {
               data.enforceInterface(DESCRIPTOR);
               String appId = data.readString();
               int msgType = data.readInt();
               String message = data.readString();
               // An int flag comes before the optional message: 0 means null with nothing after
               // it, and any other value means a HandoffMsg follows and is rebuilt by its CREATOR.
               HandoffMsg msg = data.readInt() != 0 ? HandoffMsg.CREATOR.createFromParcel(data) : null;
               int _result = this.sendMsg(appId, msgType, message, msg);
               reply.writeNoException();
               reply.writeInt(_result);
               return true;
            }
            case TRANSACTION_sendSingleMsg: {
               data.enforceInterface(DESCRIPTOR);
               String appId = data.readString();
               String deviceId = data.readString();
               int msgType = data.readInt();
               String message = data.readString();
               HandoffMsg msg = data.readInt() != 0 ? HandoffMsg.CREATOR.createFromParcel(data) : null;
               int _result = this.sendSingleMsg(appId, deviceId, msgType, message, msg);
               reply.writeNoException();
               reply.writeInt(_result);
               return true;
            }
            case TRANSACTION_sendBytes: {
               data.enforceInterface(DESCRIPTOR);
               String appId = data.readString();
               // Reads a length-prefixed array; a length of -1, which writeByteArray uses for
               // null, yields null.
               byte[] bytes = data.createByteArray();
               int _result = this.sendBytes(appId, bytes);
               reply.writeNoException();
               reply.writeInt(_result);
               return true;
            }
            case TRANSACTION_getOnlineDeviceList: {
               data.enforceInterface(DESCRIPTOR);
               String _result = this.getOnlineDeviceList();
               reply.writeNoException();
               reply.writeString(_result);
               return true;
            }
            case TRANSACTION_setMsgCallback: {
               data.enforceInterface(DESCRIPTOR);
               String appId = data.readString();
               // The listener travels as a binder and is rebuilt through the listener type's own
               // Stub.asInterface before the call.
               IMsgRecvListener listener = IMsgRecvListener.Stub.asInterface(data.readStrongBinder());
               this.setMsgCallback(appId, listener);
               // Void calls write only the exception header, so the Proxy reads nothing after
               // readException.
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_setAppConnectedCallback: {
               data.enforceInterface(DESCRIPTOR);
               String appId = data.readString();
               IAppConnectedListener listener = IAppConnectedListener.Stub.asInterface(data.readStrongBinder());
               this.setAppConnectedCallback(appId, listener);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_setOnlineCallback: {
               data.enforceInterface(DESCRIPTOR);
               String appId = data.readString();
               IOnlineListener listener = IOnlineListener.Stub.asInterface(data.readStrongBinder());
               this.setOnlineCallback(appId, listener);
               reply.writeNoException();
               return true;
            }
            default:
               // Codes not listed here fall to Binder's own handling.
               return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Calling half: every method takes two pooled Parcels, writes the token and arguments, and
       * calls transact on mRemote with flags 0, so it blocks until the reply is filled. It then
       * rethrows any exception the service reported, reads the result and recycles both Parcels in
       * finally.
       */
      public static class Proxy implements IServiceManager {
         /**
          * Static and shared by every Proxy; when transact returns false and this is set, the call
          * is served by it with the same arguments instead of from the reply.
          */
         public static IServiceManager sDefaultImpl;
         /**
          * The remote service binder; asBinder returns it, so passing this proxy over binder hands
          * on the remote object and not the proxy.
          */
         public IBinder mRemote;

         public Proxy(IBinder remote) {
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
         public int initApp(String appId, String appJson) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(appId);
               data.writeString(appJson);
               // transact returns false when the remote side did not handle the code; only in that
               // case, and only with a default implementation set, is the call rerouted locally.
               if (!this.mRemote.transact(TRANSACTION_initApp, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().initApp(appId, appJson);
               }
               // Must precede readInt: it consumes the exception header and throws the exception
               // the service wrote, if any.
               reply.readException();
               return reply.readInt();
            } finally {
               // The finally block returns both Parcels to the pool on every exit, including the
               // early fallback return and a thrown RemoteException.
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public int exitApp(String appId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(appId);
               if (!this.mRemote.transact(TRANSACTION_exitApp, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().exitApp(appId);
               }
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public int requestAppHandoff(String appId, String deviceId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(appId);
               data.writeString(deviceId);
               if (!this.mRemote.transact(TRANSACTION_requestAppHandoff, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().requestAppHandoff(appId, deviceId);
               }
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public int disconnectHandoff(String appId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(appId);
               if (!this.mRemote.transact(TRANSACTION_disconnectHandoff, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().disconnectHandoff(appId);
               }
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public int sendMsg(String appId, int msgType, String message, HandoffMsg msg) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(appId);
               data.writeInt(msgType);
               data.writeString(message);
               // Matches the flag onTransact reads: 1 followed by the message's own fields, or 0
               // alone for null. Flags 0 asks for no special return-value handling.
               if (msg != null) {
                  data.writeInt(1);
                  msg.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               if (!this.mRemote.transact(TRANSACTION_sendMsg, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().sendMsg(appId, msgType, message, msg);
               }
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Same layout as sendMsg except that deviceId goes second, right after appId, as the
          * TRANSACTION_sendSingleMsg case reads it.
          */
         @Override
         public int sendSingleMsg(String appId, String deviceId, int msgType, String message, HandoffMsg msg) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(appId);
               data.writeString(deviceId);
               data.writeInt(msgType);
               data.writeString(message);
               if (msg != null) {
                  data.writeInt(1);
                  msg.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               if (!this.mRemote.transact(TRANSACTION_sendSingleMsg, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().sendSingleMsg(appId, deviceId, msgType, message, msg);
               }
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public int sendBytes(String appId, byte[] bytes) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(appId);
               // Writes the length, -1 for a null array, then the bytes; a very large array can
               // make the transaction fail.
               data.writeByteArray(bytes);
               if (!this.mRemote.transact(TRANSACTION_sendBytes, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().sendBytes(appId, bytes);
               }
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public String getOnlineDeviceList() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // No arguments, so only the interface token is sent.
               if (!this.mRemote.transact(TRANSACTION_getOnlineDeviceList, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getOnlineDeviceList();
               }
               reply.readException();
               // The string comes back as the service wrote it and is not parsed here.
               return reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void setMsgCallback(String appId, IMsgRecvListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(appId);
               // A null listener goes as a null binder; otherwise its binder is sent, which lets
               // the service call back into this process.
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               if (!this.mRemote.transact(TRANSACTION_setMsgCallback, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setMsgCallback(appId, listener);
                  // Returning here skips reading the reply, which the fallback path does not use.
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void setAppConnectedCallback(String appId, IAppConnectedListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(appId);
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               if (!this.mRemote.transact(TRANSACTION_setAppConnectedCallback, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setAppConnectedCallback(appId, listener);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void setOnlineCallback(String appId, IOnlineListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(appId);
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               if (!this.mRemote.transact(TRANSACTION_setOnlineCallback, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setOnlineCallback(appId, listener);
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
