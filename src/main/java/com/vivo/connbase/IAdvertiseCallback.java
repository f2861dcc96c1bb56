/*
 * Carries the outcome of an advertising start across a Binder connection, as either an int error
 * code (code 1) or an optional AdvertiseSettings (code 2). Proxy writes the token and the
 * argument, sends synchronously, then rethrows any exception the receiver reported;
 * Stub.onTransact checks the token, rebuilds the argument and calls the matching method on itself.
 * asInterface returns the local Stub in its own process and a Proxy otherwise. A static default,
 * settable once, stands in for calls the remote reports as unhandled.
 */
package com.vivo.connbase;

import android.bluetooth.le.AdvertiseSettings;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAdvertiseCallback extends IInterface {
   void onStartFailure(int errorCode) throws RemoteException;

   void onStartSuccess(AdvertiseSettings settingsInEffect) throws RemoteException;

   public abstract static class Stub extends Binder implements IAdvertiseCallback {
      public static final String DESCRIPTOR = "com.vivo.connbase.IAdvertiseCallback";
      /**
       * Codes follow declaration order, 1 then 2; the sending and receiving sides must agree on
       * them, or onStartFailure and onStartSuccess would be swapped.
       */
      public static final int TRANSACTION_onStartFailure = 1;
      public static final int TRANSACTION_onStartSuccess = 2;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IAdvertiseCallback asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         // Returns the Stub itself for a same-process binder, so settings objects are passed as
         // is; otherwise every call is parceled through a new Proxy.
         IInterface local = binder.queryLocalInterface(DESCRIPTOR);
         return local instanceof IAdvertiseCallback ? (IAdvertiseCallback) local : new Proxy(binder);
      }

      public static IAdvertiseCallback getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public static boolean setDefaultImpl(IAdvertiseCallback impl) {
         // Setting is allowed once: any later call throws, and a null impl on the first call
         // returns false without storing it.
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
            case TRANSACTION_onStartFailure: {
               // Each case checks the token before reading, so a parcel for another interface
               // throws instead of being misread.
               data.enforceInterface(DESCRIPTOR);
               int errorCode = data.readInt();
               this.onStartFailure(errorCode);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_onStartSuccess: {
               data.enforceInterface(DESCRIPTOR);
               // The flag comes first: 0 gives null settings, and nonzero means an
               // AdvertiseSettings follows and is rebuilt by its CREATOR.
               AdvertiseSettings settingsInEffect = data.readInt() != 0 ? AdvertiseSettings.CREATOR.createFromParcel(data) : null;
               this.onStartSuccess(settingsInEffect);
               reply.writeNoException();
               return true;
            }
            default:
               return super.onTransact(code, data, reply, flags);
         }
      }

      public static class Proxy implements IAdvertiseCallback {
         public static IAdvertiseCallback sDefaultImpl;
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
         public void onStartFailure(int errorCode) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // The error code is sent as a plain int and read back unchanged by the Stub's case
               // for code 1.
               data.writeInt(errorCode);
               // Falls back to the default only when transact returns false and a default exists;
               // otherwise readException below checks the reply.
               if (!this.mRemote.transact(TRANSACTION_onStartFailure, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onStartFailure(errorCode);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void onStartSuccess(AdvertiseSettings settingsInEffect) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // A null settings object travels as the single int 0; a present one as 1 followed
               // by its fields, so the Stub can tell the two apart.
               if (settingsInEffect != null) {
                  data.writeInt(1);
                  settingsInEffect.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               if (!this.mRemote.transact(TRANSACTION_onStartSuccess, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onStartSuccess(settingsInEffect);
                  return;
               }
               // Rethrows an exception raised while the receiver ran onStartSuccess.
               reply.readException();
            } finally {
               // Recycled on every path, so the parcels must not be touched after this method
               // returns.
               reply.recycle();
               data.recycle();
            }
         }
      }
   }
}
