/*
 * Carries a device id and a session-check result, both strings, across a Binder connection under
 * code 1. Proxy writes the token and the two strings in order, sends them synchronously and
 * rethrows any exception the receiver reported; Stub.onTransact checks the token, reads the
 * strings back in the same order and calls onSessionChecked on itself. asInterface returns the
 * local Stub in its own process and a Proxy otherwise, and a once-only static default
 * implementation handles transactions the remote leaves unhandled.
 */
package com.vivo.connbase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICheckSessionCallback extends IInterface {
   void onSessionChecked(String deviceId, String checkSessionResult) throws RemoteException;

   public abstract static class Stub extends Binder implements ICheckSessionCallback {
      public static final String DESCRIPTOR = "com.vivo.connbase.ICheckSessionCallback";
      public static final int TRANSACTION_onSessionChecked = 1;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      public static ICheckSessionCallback asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface local = binder.queryLocalInterface(DESCRIPTOR);
         // A binder owned by a Stub in this process is returned as that Stub; otherwise a Proxy is
         // created around it.
         return local instanceof ICheckSessionCallback ? (ICheckSessionCallback) local : new Proxy(binder);
      }

      public static ICheckSessionCallback getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public static boolean setDefaultImpl(ICheckSessionCallback impl) {
         // Once set, the default cannot change: any later call throws, and a first call with null
         // only returns false.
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
            case INTERFACE_TRANSACTION:
               reply.writeString(DESCRIPTOR);
               return true;
            case TRANSACTION_onSessionChecked: {
               // Token check comes before the two reads, so a parcel meant for another interface
               // throws here.
               data.enforceInterface(DESCRIPTOR);
               // Both arguments are strings, so only their order tells them apart: the first is
               // deviceId and the second checkSessionResult, exactly as the Proxy writes them.
               String deviceId = data.readString();
               String checkSessionResult = data.readString();
               this.onSessionChecked(deviceId, checkSessionResult);
               reply.writeNoException();
               return true;
            }
            default:
               return super.onTransact(code, data, reply, flags);
         }
      }

      public static class Proxy implements ICheckSessionCallback {
         public static ICheckSessionCallback sDefaultImpl;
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
         public void onSessionChecked(String deviceId, String checkSessionResult) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Null strings are allowed and come back as null on the Stub side; swapping these
               // two writes would not fail, only exchange the values.
               data.writeString(deviceId);
               data.writeString(checkSessionResult);
               // The default receives the call only when transact returns false and one has been
               // set.
               if (!this.mRemote.transact(TRANSACTION_onSessionChecked, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onSessionChecked(deviceId, checkSessionResult);
                  return;
               }
               reply.readException();
            } finally {
               // Parcels are recycled on every path, including when readException rethrows.
               reply.recycle();
               data.recycle();
            }
         }
      }
   }
}
