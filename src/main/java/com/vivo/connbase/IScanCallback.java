/*
 * Delivers scan results across Binder: onFound passes an id and a string, and onLost passes only
 * the id. asInterface gives callers either the local stub or a proxy that marshals each call into
 * a Parcel with the interface token first. The stub's onTransact checks that token, reads the
 * strings back in the same order and invokes the abstract methods. When transact reports a code
 * unhandled, proxies fall back to a single process-wide default implementation.
 */
package com.vivo.connbase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IScanCallback extends IInterface {
   void onFound(String id, String data) throws RemoteException;

   void onLost(String id) throws RemoteException;

   /**
    * Implement onFound and onLost here. The constructor's attachInterface lets same-process
    * callers skip the proxy.
    */
   public abstract static class ScanCallbackStub extends Binder implements IScanCallback {
      public static final String DESCRIPTOR = "com.vivo.connbase.IScanCallback";
      /**
       * These must equal the codes the proxy passes to transact.
       */
      public static final int TRANSACTION_onFound = 1;
      public static final int TRANSACTION_onLost = 2;

      public ScanCallbackStub() {
         this.attachInterface(this, "com.vivo.connbase.IScanCallback");
      }

      public static IScanCallback asInterface(IBinder binder) {
         if(binder == null) {
            return null;
         } else {
            IInterface local = binder.queryLocalInterface("com.vivo.connbase.IScanCallback");
            // A binder without a local object of this type, such as one from another process, is
            // wrapped in a fresh proxy.
            return (IScanCallback)(local != null && local instanceof IScanCallback?(IScanCallback)local:new ScanCallbackStub.ScanCallbackProxy(binder));
         }
      }

      public static IScanCallback getDefaultImpl() {
         return ScanCallbackProxy.sDefaultImpl;
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Code 1 is onFound and 2 is onLost. 1598968902 (IBinder.INTERFACE_TRANSACTION) returns
         // the descriptor, and anything else is passed to Binder.
         if(code != 1) {
            if(code != 2) {
               if(code != 1598968902) {
                  return super.onTransact(code, data, reply, flags);
               } else {
                  reply.writeString("com.vivo.connbase.IScanCallback");
                  return true;
               }
            } else {
               data.enforceInterface("com.vivo.connbase.IScanCallback");
               this.onLost(data.readString());
               reply.writeNoException();
               return true;
            }
         } else {
            data.enforceInterface("com.vivo.connbase.IScanCallback");
            // Arguments are read in the order the proxy wrote them: id, then data.
            this.onFound(data.readString(), data.readString());
            reply.writeNoException();
            return true;
         }
      }

      /**
       * Throws on any call after a default is set. A null argument while unset returns false.
       */
      public static boolean setDefaultImpl(IScanCallback impl) {
         if(ScanCallbackProxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if(impl != null) {
            ScanCallbackProxy.sDefaultImpl = impl;
            return true;
         } else {
            return false;
         }
      }

      public static class ScanCallbackProxy implements IScanCallback {
         public static IScanCallback sDefaultImpl;
         public IBinder mRemote;

         public ScanCallbackProxy(IBinder remote) {
            this.mRemote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.vivo.connbase.IScanCallback";
         }

         @Override
         public void onFound(String id, String info) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.vivo.connbase.IScanCallback");
               data.writeString(id);
               data.writeString(info);
               // A false transact result with a default set routes the call to the default and
               // skips readException. Otherwise readException rethrows an exception the stub
               // wrote.
               if(!this.mRemote.transact(1, data, reply, 0) && ScanCallbackStub.getDefaultImpl() != null) {
                  ScanCallbackStub.getDefaultImpl().onFound(id, info);
                  return;
               }

               reply.readException();
            } finally {
               // Both parcels are recycled on every exit path, including the fallback return.
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void onLost(String id) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.vivo.connbase.IScanCallback");
               data.writeString(id);
               if(!this.mRemote.transact(2, data, reply, 0) && ScanCallbackStub.getDefaultImpl() != null) {
                  ScanCallbackStub.getDefaultImpl().onLost(id);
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

   /**
    * Does nothing on either callback and has no binder.
    */
   public class EmptyScanCallback implements IScanCallback {
      public EmptyScanCallback() {
      }

      @Override
      public IBinder asBinder() {
         return null;
      }

      @Override
      public void onFound(String id, String data) throws RemoteException {
      }

      @Override
      public void onLost(String id) throws RemoteException {
      }
   }
}
