/*
 * Carries a single boolean result across a Binder connection under transaction code 1. Proxy
 * encodes the boolean as an int, sends it synchronously and rethrows any exception reported in the
 * reply; Stub.onTransact checks the token, decodes the int and calls onResult on itself.
 * asInterface returns the local Stub when the binder belongs to this process and a Proxy
 * otherwise, and a static default implementation, settable once, takes calls the remote does not
 * handle.
 */
package com.vivo.connbase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICheckAuthorizationCallback extends IInterface {
   void onResult(boolean result) throws RemoteException;

   public abstract static class Stub extends Binder implements ICheckAuthorizationCallback {
      public static final String DESCRIPTOR = "com.vivo.connbase.ICheckAuthorizationCallback";
      public static final int TRANSACTION_onResult = 1;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      public static ICheckAuthorizationCallback asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface local = binder.queryLocalInterface(DESCRIPTOR);
         // queryLocalInterface succeeds only for a Stub in this process; any other binder gets
         // wrapped in a new Proxy.
         return local instanceof ICheckAuthorizationCallback ? (ICheckAuthorizationCallback) local : new Proxy(binder);
      }

      public static ICheckAuthorizationCallback getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public static boolean setDefaultImpl(ICheckAuthorizationCallback impl) {
         // A second call throws regardless of impl; the first call with null returns false and
         // sets nothing.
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
            case TRANSACTION_onResult: {
               // Rejects a parcel whose token is not DESCRIPTOR before the result is decoded.
               data.enforceInterface(DESCRIPTOR);
               // Any nonzero int counts as true; the Proxy below only ever writes 1 or 0.
               boolean result = data.readInt() != 0;
               this.onResult(result);
               reply.writeNoException();
               return true;
            }
            default:
               return super.onTransact(code, data, reply, flags);
         }
      }

      public static class Proxy implements ICheckAuthorizationCallback {
         public static ICheckAuthorizationCallback sDefaultImpl;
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
         public void onResult(boolean result) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // true goes out as 1 and false as 0, matching the decoding in onTransact.
               data.writeInt(result ? 1 : 0);
               // A false return means code 1 was not handled remotely; the default, when set, then
               // gets the same result directly.
               if (!this.mRemote.transact(TRANSACTION_onResult, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onResult(result);
                  return;
               }
               // Rethrows a remote exception recorded in the reply; otherwise it only reads the
               // no-exception marker.
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }
      }
   }
}
