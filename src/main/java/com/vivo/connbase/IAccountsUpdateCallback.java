/*
 * Carries an account-name list and a login flag across a Binder connection. The Proxy side writes
 * the token, the list and the flag as an int, then sends them under code 1 and waits;
 * Stub.onTransact checks the token, reads the fields back in the same order and calls
 * onAccountsUpdated on itself. asInterface returns the local Stub within its own process and a
 * Proxy otherwise, and a once-only static default implementation handles calls the remote reports
 * as unhandled.
 */
package com.vivo.connbase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IAccountsUpdateCallback extends IInterface {
   void onAccountsUpdated(List<String> accounts, boolean isLogin) throws RemoteException;

   public abstract static class Stub extends Binder implements IAccountsUpdateCallback {
      public static final String DESCRIPTOR = "com.vivo.connbase.IAccountsUpdateCallback";
      public static final int TRANSACTION_onAccountsUpdated = 1;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IAccountsUpdateCallback asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         // A Stub living in this process is found here and used directly, with the original list
         // object; any other binder is wrapped in a fresh Proxy.
         IInterface local = binder.queryLocalInterface(DESCRIPTOR);
         return local instanceof IAccountsUpdateCallback ? (IAccountsUpdateCallback) local : new Proxy(binder);
      }

      public static IAccountsUpdateCallback getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public static boolean setDefaultImpl(IAccountsUpdateCallback impl) {
         // Throws on any second call, even with a null impl; a first call with null returns false
         // and leaves the default empty.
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
            case TRANSACTION_onAccountsUpdated: {
               // A token mismatch throws here, before the list is read.
               data.enforceInterface(DESCRIPTOR);
               // Mirrors writeStringList: a null list arrives as null and an empty list as an
               // empty list, so implementations must handle both.
               List<String> accounts = data.createStringArrayList();
               // The flag is an int on the wire; 1 means true, and any other nonzero value would
               // also read as true.
               boolean isLogin = data.readInt() != 0;
               this.onAccountsUpdated(accounts, isLogin);
               reply.writeNoException();
               return true;
            }
            default:
               return super.onTransact(code, data, reply, flags);
         }
      }

      public static class Proxy implements IAccountsUpdateCallback {
         public static IAccountsUpdateCallback sDefaultImpl;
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
         public void onAccountsUpdated(List<String> accounts, boolean isLogin) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeStringList(accounts);
               // Written after the list, matching the Stub's read order; true becomes 1 and false
               // becomes 0.
               data.writeInt(isLogin ? 1 : 0);
               // A false return from transact means the remote did not handle code 1; only then,
               // and only with a default set, is the call repeated locally with the same
               // arguments.
               if (!this.mRemote.transact(TRANSACTION_onAccountsUpdated, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onAccountsUpdated(accounts, isLogin);
                  return;
               }
               reply.readException();
            } finally {
               // Both parcels return to the pool here on every path, including when readException
               // rethrows a remote exception.
               reply.recycle();
               data.recycle();
            }
         }
      }
   }
}
