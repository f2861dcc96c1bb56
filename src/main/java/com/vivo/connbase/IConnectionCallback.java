/*
 * Defines a Binder callback interface with four connection events: a connection request, a
 * connection result, a disconnect with an int reason, and a transfer-layer switch. Proxy turns
 * each call into a Parcel and sends it to the remote binder under a numeric transaction code. On
 * the receiving side, Stub.onTransact reads the arguments back in the same order and calls the
 * matching abstract method. Proxy and Stub must agree on DESCRIPTOR, the codes and the argument
 * order. A static default implementation, settable once, gets the call locally when transact
 * returns false.
 */
package com.vivo.connbase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IConnectionCallback extends IInterface {
   void onConnectionRequest(String deviceId, String connectionInfo) throws RemoteException;

   void onConnectionResult(String deviceId, String connectionResult) throws RemoteException;

   void onDisconnect(String deviceId, String serviceId, int reason) throws RemoteException;

   void onTransferLayerSwitched(String deviceId, String switchResult) throws RemoteException;

   public abstract static class Stub extends Binder implements IConnectionCallback {
      /**
       * Written as the interface token by every Proxy call and checked by enforceInterface in
       * onTransact, so both processes must use this exact string.
       */
      public static final String DESCRIPTOR = "com.vivo.connbase.IConnectionCallback";
      /**
       * Codes 1 to 4 start at IBinder.FIRST_CALL_TRANSACTION; changing one here without changing
       * the peer sends calls to the wrong method.
       */
      public static final int TRANSACTION_onConnectionRequest = 1;
      public static final int TRANSACTION_onConnectionResult = 2;
      public static final int TRANSACTION_onDisconnect = 3;
      public static final int TRANSACTION_onTransferLayerSwitched = 4;

      /**
       * attachInterface lets queryLocalInterface return this object to callers in the same
       * process, which is what makes asInterface skip the Proxy.
       */
      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Returns null for a null binder and the local Stub itself when the binder lives in this
       * process. Any other binder gets a new Proxy on each call.
       */
      public static IConnectionCallback asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface local = binder.queryLocalInterface(DESCRIPTOR);
         return local instanceof IConnectionCallback ? (IConnectionCallback) local : new Proxy(binder);
      }

      public static IConnectionCallback getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      /**
       * One-shot: once an impl is stored, any later call throws, even with null. A null impl on
       * the first call stores nothing and returns false. For example, setDefaultImpl(a) returns
       * true, and a following setDefaultImpl(b) throws IllegalStateException.
       */
      public static boolean setDefaultImpl(IConnectionCallback impl) {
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

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
            // Answers a descriptor query without enforceInterface, since such a query carries no
            // interface token.
            case INTERFACE_TRANSACTION:
               reply.writeString(DESCRIPTOR);
               return true;
            case TRANSACTION_onConnectionRequest: {
               data.enforceInterface(DESCRIPTOR);
               String deviceId = data.readString();
               String connectionInfo = data.readString();
               this.onConnectionRequest(deviceId, connectionInfo);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_onConnectionResult: {
               data.enforceInterface(DESCRIPTOR);
               String deviceId = data.readString();
               String connectionResult = data.readString();
               this.onConnectionResult(deviceId, connectionResult);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_onDisconnect: {
               data.enforceInterface(DESCRIPTOR);
               String deviceId = data.readString();
               String serviceId = data.readString();
               // Read after the two strings because Proxy writes the int reason last; reading it
               // first would shift every field.
               int reason = data.readInt();
               this.onDisconnect(deviceId, serviceId, reason);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_onTransferLayerSwitched: {
               data.enforceInterface(DESCRIPTOR);
               String deviceId = data.readString();
               String switchResult = data.readString();
               this.onTransferLayerSwitched(deviceId, switchResult);
               reply.writeNoException();
               return true;
            }
            default:
               return super.onTransact(code, data, reply, flags);
         }
      }

      public static class Proxy implements IConnectionCallback {
         /**
          * Static, so one fallback is shared by every Proxy. It is only consulted when transact
          * returns false.
          */
         public static IConnectionCallback sDefaultImpl;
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
         public void onConnectionRequest(String deviceId, String connectionInfo) throws RemoteException {
            // Both Parcels come from the pool and go back in the finally block, even when transact
            // or readException throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(deviceId);
               data.writeString(connectionInfo);
               // Flag 0 makes this a blocking two-way call. If transact returns false and a
               // default impl exists, the call goes to that impl locally and readException is
               // skipped. Without one, the method goes on to read the reply.
               if (!this.mRemote.transact(TRANSACTION_onConnectionRequest, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onConnectionRequest(deviceId, connectionInfo);
                  return;
               }
               // Rethrows an exception the remote side wrote into the reply; otherwise it just
               // consumes the no-exception header.
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void onConnectionResult(String deviceId, String connectionResult) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(deviceId);
               data.writeString(connectionResult);
               if (!this.mRemote.transact(TRANSACTION_onConnectionResult, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onConnectionResult(deviceId, connectionResult);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void onDisconnect(String deviceId, String serviceId, int reason) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(deviceId);
               data.writeString(serviceId);
               // The reason goes across as a plain int, matching readInt in onTransact.
               data.writeInt(reason);
               if (!this.mRemote.transact(TRANSACTION_onDisconnect, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onDisconnect(deviceId, serviceId, reason);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void onTransferLayerSwitched(String deviceId, String switchResult) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(deviceId);
               data.writeString(switchResult);
               if (!this.mRemote.transact(TRANSACTION_onTransferLayerSwitched, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onTransferLayerSwitched(deviceId, switchResult);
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
