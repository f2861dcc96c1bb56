/*
 * One-method binder callback through which the find-device service returns a Bundle result to the
 * caller. The caller passes a MessageCallbackStub subclass as a binder argument; the receiving
 * side rebuilds it with asInterface and calls onComplete, which Proxy parcels back and Stub
 * dispatches to the caller's override. The Bundle travels as an int flag followed by the Bundle,
 * or flag 0 alone for null.
 */
package com.vivo.aiengine.find.device.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MessageCallback extends IInterface {
   void onComplete(Bundle result) throws RemoteException;

   public abstract static class MessageCallbackStub extends Binder implements MessageCallback {
      public static final String DESCRIPTOR = "com.vivo.aiengine.find.device.sdk.MessageCallback";
      /**
       * The only transaction code; it must be the same in onTransact and in the proxy's
       * onComplete.
       */
      public static final int TRANSACTION_onComplete = 1;

      /**
       * Registers this object under DESCRIPTOR, so a callback passed within one process comes back
       * as the same object rather than a proxy.
       */
      public MessageCallbackStub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      public static MessageCallback asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface local = binder.queryLocalInterface(DESCRIPTOR);
         // A local binder returns its own stub; a remote one is wrapped in a new
         // MessageCallbackProxy without the remote descriptor being checked.
         return local instanceof MessageCallback ? (MessageCallback) local : new MessageCallbackProxy(binder);
      }

      public static MessageCallback getDefaultImpl() {
         return MessageCallbackProxy.sDefaultImpl;
      }

      /**
       * The default can be set only once: after that, every call throws IllegalStateException;
       * passing null before then returns false.
       */
      public static boolean setDefaultImpl(MessageCallback impl) {
         if (MessageCallbackProxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            MessageCallbackProxy.sDefaultImpl = impl;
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
            case TRANSACTION_onComplete: {
               // Rejects a transaction whose interface token is not DESCRIPTOR before the Bundle
               // is read.
               data.enforceInterface(DESCRIPTOR);
               // Flag 0 gives a null result; any other flag means a Bundle follows.
               Bundle result = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
               this.onComplete(result);
               reply.writeNoException();
               return true;
            }
            default:
               // Unknown codes go to Binder's default handling.
               return super.onTransact(code, data, reply, flags);
         }
      }

      public static class MessageCallbackProxy implements MessageCallback {
         /**
          * Fallback used only when transact returns false; it is set through
          * MessageCallbackStub.setDefaultImpl.
          */
         public static MessageCallback sDefaultImpl;
         public IBinder mRemote;

         public MessageCallbackProxy(IBinder remote) {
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
         public void onComplete(Bundle result) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (result != null) {
                  data.writeInt(1);
                  result.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // A false result means the remote did not handle the code; the call is then routed
               // to the default, if one exists, and the reply is not read.
               if (!this.mRemote.transact(TRANSACTION_onComplete, data, reply, 0) && MessageCallbackStub.getDefaultImpl() != null) {
                  MessageCallbackStub.getDefaultImpl().onComplete(result);
                  return;
               }
               // Rethrows any exception the remote side wrote while handling onComplete.
               reply.readException();
            } finally {
               // Both Parcels are recycled on every path, including the fallback return and
               // exceptions.
               reply.recycle();
               data.recycle();
            }
         }
      }
   }
}
