/*
 * Binder interface through which the find-device service pushes found devices and connection
 * events to this app as Bundles, plus version, request and query calls. Stub decodes each incoming
 * transaction by its code, calls the matching abstract method and writes the reply. Proxy does the
 * reverse: it packs the arguments in the same order, calls transact and unpacks the reply. Both
 * sides must agree on the codes, the argument order and the nullable-Bundle convention of an int
 * flag followed by the Bundle. When the remote does not handle a code, Proxy can fall back to a
 * static default implementation that is set once through Stub.setDefaultImpl.
 */
package com.vivo.aiengine.find.device.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the find-device service hands to this app (FoundDeviceService): found devices and connection events as Bundles.
 */
public interface IFoundDevice extends IInterface {
   int getSdkApiVersionCode() throws RemoteException;

   void onDevice(Bundle result) throws RemoteException;

   void onEvent(String event, Bundle extra) throws RemoteException;

   /**
    * Returns nothing in the reply; an answer can come back later through the passed
    * MessageCallback.
    */
   void request(String event, Bundle extra, MessageCallback callback) throws RemoteException;

   /**
    * Unlike request, hands its answer back in the same transaction's reply; the result may be
    * null.
    */
   Bundle query(String event, Bundle extra) throws RemoteException;

   public abstract static class Stub extends Binder implements IFoundDevice {
      public static final String DESCRIPTOR = "com.vivo.aiengine.find.device.sdk.IFoundDevice";
      /**
       * The code is all that tells Stub which method is being called, so each number must stay
       * identical in onTransact and in Proxy; renumbering one side breaks the other.
       */
      public static final int TRANSACTION_getSdkApiVersionCode = 1;
      public static final int TRANSACTION_onDevice = 2;
      public static final int TRANSACTION_onEvent = 3;
      public static final int TRANSACTION_request = 4;
      public static final int TRANSACTION_query = 5;

      /**
       * Registers this object under DESCRIPTOR, so asInterface in the same process returns it
       * directly and skips parceling.
       */
      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IFoundDevice asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface local = binder.queryLocalInterface(DESCRIPTOR);
         // A local binder is returned as is; any other binder gets a new Proxy, and each call on
         // it crosses the process boundary.
         return local instanceof IFoundDevice ? (IFoundDevice) local : new Proxy(binder);
      }

      public static IFoundDevice getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      /**
       * The default can be set only once: after that, every call throws; passing null before then
       * returns false and changes nothing.
       */
      public static boolean setDefaultImpl(IFoundDevice impl) {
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
            case TRANSACTION_getSdkApiVersionCode: {
               // Each case first checks the token that Proxy wrote with writeInterfaceToken; a
               // mismatch makes enforceInterface throw before any argument is read.
               data.enforceInterface(DESCRIPTOR);
               int _result = this.getSdkApiVersionCode();
               // The status must precede the result, because Proxy calls readException before it
               // reads the int.
               reply.writeNoException();
               reply.writeInt(_result);
               return true;
            }
            case TRANSACTION_onDevice: {
               data.enforceInterface(DESCRIPTOR);
               // Flag 0 means a null Bundle and anything else means a Bundle follows, which is the
               // layout Proxy.onDevice writes.
               Bundle result = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
               this.onDevice(result);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_onEvent: {
               data.enforceInterface(DESCRIPTOR);
               // Reads the event string first and then the flag and Bundle, the same order
               // Proxy.onEvent writes them.
               String event = data.readString();
               Bundle extra = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
               this.onEvent(event, extra);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_request: {
               data.enforceInterface(DESCRIPTOR);
               String event = data.readString();
               Bundle extra = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
               // Rebuilds the callback from its binder: null stays null, a same-process binder
               // yields its stub, and a remote one yields a MessageCallbackProxy.
               MessageCallback callback = MessageCallback.MessageCallbackStub.asInterface(data.readStrongBinder());
               this.request(event, extra, callback);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_query: {
               data.enforceInterface(DESCRIPTOR);
               String event = data.readString();
               Bundle extra = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
               Bundle _result = this.query(event, extra);
               reply.writeNoException();
               // The result uses the same flag convention; PARCELABLE_WRITE_RETURN_VALUE marks the
               // write as a return value.
               if (_result != null) {
                  reply.writeInt(1);
                  _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
               } else {
                  reply.writeInt(0);
               }
               return true;
            }
            default:
               // Unknown codes go to Binder's default handling, which does not call any of this
               // interface's methods.
               return super.onTransact(code, data, reply, flags);
         }
      }

      public static class Proxy implements IFoundDevice {
         /**
          * Shared fallback used only when transact returns false; it is set through
          * Stub.setDefaultImpl.
          */
         public static IFoundDevice sDefaultImpl;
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
         public int getSdkApiVersionCode() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // transact returns false when the remote did not handle the code; only then, and
               // only if a default exists, is the call answered locally. Otherwise readException
               // rethrows any exception the remote wrote, and then the int is read.
               if (!this.mRemote.transact(TRANSACTION_getSdkApiVersionCode, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getSdkApiVersionCode();
               }
               reply.readException();
               return reply.readInt();
            } finally {
               // The finally block recycles both Parcels on every path, including the fallback
               // return and thrown exceptions.
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void onDevice(Bundle result) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Writes flag 1 and then the Bundle, or only flag 0 for null, which is what
               // onTransact reads.
               if (result != null) {
                  data.writeInt(1);
                  result.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               if (!this.mRemote.transact(TRANSACTION_onDevice, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onDevice(result);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void onEvent(String event, Bundle extra) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Example layout for onEvent("x", null): the token, then the string "x", then int 0
               // and no Bundle.
               data.writeString(event);
               if (extra != null) {
                  data.writeInt(1);
                  extra.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               if (!this.mRemote.transact(TRANSACTION_onEvent, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onEvent(event, extra);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void request(String event, Bundle extra, MessageCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(event);
               if (extra != null) {
                  data.writeInt(1);
                  extra.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // Only the callback's binder travels; null is written as a null binder, which the
               // receiver's asInterface turns back into null.
               data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               if (!this.mRemote.transact(TRANSACTION_request, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().request(event, extra, callback);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public Bundle query(String event, Bundle extra) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(event);
               if (extra != null) {
                  data.writeInt(1);
                  extra.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               if (!this.mRemote.transact(TRANSACTION_query, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().query(event, extra);
               }
               reply.readException();
               // A zero flag gives null, for example when the remote's query returned null.
               return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }
      }
   }
}
