/*
 * Carries one login-result int across a Binder connection. Stub is the receiving side: its
 * constructor registers it under DESCRIPTOR, and onTransact unpacks transaction 1 and calls
 * onAccountLogin on itself. Proxy is the sending side: it writes the token and the int, waits for
 * the reply and rethrows any exception the receiver reported. asInterface picks between the two,
 * and a process-wide default implementation takes the call when the remote does not handle the
 * transaction.
 */
package com.vivo.connbase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAccountLoginCallback extends IInterface {
   void onAccountLogin(int loginResult) throws RemoteException;

   public abstract static class Stub extends Binder implements IAccountLoginCallback {
      public static final String DESCRIPTOR = "com.vivo.connbase.IAccountLoginCallback";
      public static final int TRANSACTION_onAccountLogin = 1;

      /**
       * attachInterface pairs this object with DESCRIPTOR; without it queryLocalInterface would
       * find nothing, and callers in the same process would be handed a Proxy instead.
       */
      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IAccountLoginCallback asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         // Inside the owning process this returns the Stub itself, so calls skip parceling; for a
         // binder from another process a new Proxy wraps it on each call.
         IInterface local = binder.queryLocalInterface(DESCRIPTOR);
         return local instanceof IAccountLoginCallback ? (IAccountLoginCallback) local : new Proxy(binder);
      }

      public static IAccountLoginCallback getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public static boolean setDefaultImpl(IAccountLoginCallback impl) {
         // The default can be set once: a second call throws even when impl is null, and a null
         // impl on the first call returns false and stores nothing.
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
            case TRANSACTION_onAccountLogin: {
               // Throws if the token written by the sender is not DESCRIPTOR, so loginResult is
               // read only from a parcel meant for this interface.
               data.enforceInterface(DESCRIPTOR);
               int loginResult = data.readInt();
               this.onAccountLogin(loginResult);
               reply.writeNoException();
               return true;
            }
            default:
               return super.onTransact(code, data, reply, flags);
         }
      }

      public static class Proxy implements IAccountLoginCallback {
         public static IAccountLoginCallback sDefaultImpl;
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
         public void onAccountLogin(int loginResult) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(loginResult);
               // Flags 0 makes the call wait for the reply. Only when transact reports the code as
               // unhandled and a default is set does the call run on the default instead.
               if (!this.mRemote.transact(TRANSACTION_onAccountLogin, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onAccountLogin(loginResult);
                  return;
               }
               // Rethrows an exception the receiver recorded; after a normal return it just
               // consumes the no-exception marker.
               reply.readException();
            } finally {
               // Recycling in finally hands both parcels back to the pool even when transact or
               // readException throws.
               reply.recycle();
               data.recycle();
            }
         }
      }
   }
}
