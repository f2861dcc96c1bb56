/*
 * Binder interface for asking the find-device service to start or stop scans for a package and to
 * send it other actions. Proxy packs each call's arguments and sends them with transact; Stub
 * unpacks them in the same order and calls the abstract method. Results come back through a
 * MessageCallback binder, not in the reply, which carries only the exception status. Both sides
 * must keep the codes, the argument order and the flag-then-Bundle convention for a nullable
 * Bundle in step.
 */
package com.vivo.aiengine.find.device.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The client copy of the find-device trigger-scan service (action com.vivo.aiengine.finddevice.sdk.TRIGGER_SCAN_SERVICE).
 */
public interface IScanTrigger extends IInterface {
   /**
    * timeout is a long and takes 8 bytes in the Parcel, so it must be read with readLong at the
    * same position where it was written.
    */
   void triggerScan(String pkg, int type, long timeout, MessageCallback callback) throws RemoteException;

   void quitScan(String pkg, MessageCallback callback) throws RemoteException;

   void request(String pkg, String action, Bundle extra, MessageCallback callback) throws RemoteException;

   public abstract static class Stub extends Binder implements IScanTrigger {
      public static final String DESCRIPTOR = "com.vivo.aiengine.find.device.sdk.IScanTrigger";
      /**
       * Codes 1 to 3 identify the call on the wire; onTransact and Proxy must use the same number
       * for each method.
       */
      public static final int TRANSACTION_triggerScan = 1;
      public static final int TRANSACTION_quitScan = 2;
      public static final int TRANSACTION_request = 3;

      public Stub() {
         // Registers this object under DESCRIPTOR, so same-process callers get it directly from
         // asInterface.
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IScanTrigger asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface local = binder.queryLocalInterface(DESCRIPTOR);
         // A local binder is returned as is; any other binder is wrapped in a new Proxy.
         return local instanceof IScanTrigger ? (IScanTrigger) local : new Proxy(binder);
      }

      public static IScanTrigger getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      /**
       * The default can be set only once: after that, every call throws IllegalStateException;
       * passing null before then returns false.
       */
      public static boolean setDefaultImpl(IScanTrigger impl) {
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
            case TRANSACTION_triggerScan: {
               // Rejects a transaction whose interface token is not DESCRIPTOR, before any
               // argument is read.
               data.enforceInterface(DESCRIPTOR);
               // Reads the string, the int, the long and the binder in that order, exactly as
               // Proxy.triggerScan writes them; any other order misreads the later fields.
               String pkg = data.readString();
               int type = data.readInt();
               long timeout = data.readLong();
               // A null binder yields a null callback, and a same-process binder yields its own
               // stub.
               MessageCallback callback = MessageCallback.MessageCallbackStub.asInterface(data.readStrongBinder());
               this.triggerScan(pkg, type, timeout, callback);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_quitScan: {
               data.enforceInterface(DESCRIPTOR);
               String pkg = data.readString();
               MessageCallback callback = MessageCallback.MessageCallbackStub.asInterface(data.readStrongBinder());
               this.quitScan(pkg, callback);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_request: {
               data.enforceInterface(DESCRIPTOR);
               String pkg = data.readString();
               String action = data.readString();
               // Flag 0 means the Bundle was null; otherwise the Bundle follows.
               Bundle extra = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
               MessageCallback callback = MessageCallback.MessageCallbackStub.asInterface(data.readStrongBinder());
               this.request(pkg, action, extra, callback);
               reply.writeNoException();
               return true;
            }
            default:
               // Unknown codes go to Binder's default handling.
               return super.onTransact(code, data, reply, flags);
         }
      }

      public static class Proxy implements IScanTrigger {
         /**
          * Fallback used only when transact returns false; it is set through Stub.setDefaultImpl.
          */
         public static IScanTrigger sDefaultImpl;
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
         public void triggerScan(String pkg, int type, long timeout, MessageCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(pkg);
               data.writeInt(type);
               data.writeLong(timeout);
               // Only the callback's binder is sent, or a null binder when there is no callback.
               data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               // If the remote did not handle the code and a default exists, the call is answered
               // locally and the reply is not read.
               if (!this.mRemote.transact(TRANSACTION_triggerScan, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().triggerScan(pkg, type, timeout, callback);
                  return;
               }
               // Rethrows any exception the remote wrote into the reply; otherwise the call
               // completes with no result.
               reply.readException();
            } finally {
               // Both Parcels are recycled on every path, including the fallback return.
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void quitScan(String pkg, MessageCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(pkg);
               data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               if (!this.mRemote.transact(TRANSACTION_quitScan, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().quitScan(pkg, callback);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void request(String pkg, String action, Bundle extra, MessageCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(pkg);
               data.writeString(action);
               if (extra != null) {
                  data.writeInt(1);
                  extra.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // The callback goes last, after the flag and the Bundle, which matches onTransact's
               // reading order.
               data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               if (!this.mRemote.transact(TRANSACTION_request, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().request(pkg, action, extra, callback);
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
