/*
 * Carries three callbacks keyed by a string id across Binder: a received file with its name and an
 * open file descriptor, a received string payload, and a string transfer update. asInterface turns
 * an IBinder into this interface, returning the in-process object when one is attached and
 * otherwise a proxy that writes each call into a Parcel. On the receiving side, the stub's
 * onTransact reads the same layout back and calls the abstract methods. A proxy hands a call to
 * the process-wide default implementation, set at most once, when transact reports the code
 * unhandled.
 */
package com.vivo.connbase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public interface IPayloadCallback extends IInterface {
   void onFileReceived(String id, String name, ParcelFileDescriptor descriptor) throws RemoteException;

   void onPayloadReceived(String id, String payload) throws RemoteException;

   void onPayloadTransferUpdate(String id, String update) throws RemoteException;

   /**
    * Receiving side. The constructor attaches this object under the descriptor, so asInterface
    * called in the same process returns it directly.
    */
   public abstract static class PayloadCallbackStub extends Binder implements IPayloadCallback {
      public static final String DESCRIPTOR = "com.vivo.connbase.IPayloadCallback";
      /**
       * Codes shared by the proxy's transact calls and onTransact. Changing one side alone sends
       * calls to the wrong method or to super.onTransact.
       */
      public static final int TRANSACTION_onFileReceived = 3;
      public static final int TRANSACTION_onPayloadReceived = 1;
      public static final int TRANSACTION_onPayloadTransferUpdate = 2;

      public PayloadCallbackStub() {
         this.attachInterface(this, "com.vivo.connbase.IPayloadCallback");
      }

      public static IPayloadCallback asInterface(IBinder binder) {
         if(binder == null) {
            return null;
         } else {
            IInterface local = binder.queryLocalInterface("com.vivo.connbase.IPayloadCallback");
            // A local object of this type is returned as is, so calls stay plain Java calls. Any
            // other binder gets a new proxy on each call.
            return (IPayloadCallback)(local != null && local instanceof IPayloadCallback?(IPayloadCallback)local:new PayloadCallbackStub.PayloadCallbackProxy(binder));
         }
      }

      public static IPayloadCallback getDefaultImpl() {
         return PayloadCallbackProxy.sDefaultImpl;
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Dispatches 1 to payload, 2 to transfer update and 3 to file. 1598968902 is the
         // platform's IBinder.INTERFACE_TRANSACTION, answered with the descriptor. Every other
         // code goes to Binder's default handling.
         if(code != 1) {
            if(code != 2) {
               if(code != 3) {
                  if(code != 1598968902) {
                     return super.onTransact(code, data, reply, flags);
                  } else {
                     reply.writeString("com.vivo.connbase.IPayloadCallback");
                     return true;
                  }
               } else {
                  // enforceInterface rejects a parcel whose leading token differs from the
                  // descriptor the proxy writes first.
                  data.enforceInterface("com.vivo.connbase.IPayloadCallback");
                  String id = data.readString();
                  String name = data.readString();
                  ParcelFileDescriptor descriptor;
                  // A flag of 0 means the proxy sent null; any other value means a parcelled
                  // descriptor follows.
                  if(data.readInt() != 0) {
                     descriptor = (ParcelFileDescriptor)ParcelFileDescriptor.CREATOR.createFromParcel(data);
                  } else {
                     descriptor = null;
                  }

                  // one-way call: no reply is written
                  this.onFileReceived(id, name, descriptor);
                  return true;
               }
            } else {
               data.enforceInterface("com.vivo.connbase.IPayloadCallback");
               this.onPayloadTransferUpdate(data.readString(), data.readString());
               reply.writeNoException();
               return true;
            }
         } else {
            data.enforceInterface("com.vivo.connbase.IPayloadCallback");
            this.onPayloadReceived(data.readString(), data.readString());
            reply.writeNoException();
            return true;
         }
      }

      /**
       * Keeps only the first non-null implementation. Once one is set, any later call throws, even
       * with null. A null argument while unset returns false and changes nothing.
       */
      public static boolean setDefaultImpl(IPayloadCallback impl) {
         if(PayloadCallbackProxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if(impl != null) {
            PayloadCallbackProxy.sDefaultImpl = impl;
            return true;
         } else {
            return false;
         }
      }

      public static class PayloadCallbackProxy implements IPayloadCallback {
         /**
          * Shared by every proxy of this interface and read through getDefaultImpl.
          */
         public static IPayloadCallback sDefaultImpl;
         public IBinder mRemote;

         public PayloadCallbackProxy(IBinder remote) {
            this.mRemote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.vivo.connbase.IPayloadCallback";
         }

         @Override
         public void onFileReceived(String id, String name, ParcelFileDescriptor descriptor) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.vivo.connbase.IPayloadCallback");
               data.writeString(id);
               data.writeString(name);
               // Writes 1 and then the descriptor, or 0 alone, matching the flag that onTransact
               // reads.
               if(descriptor != null) {
                  data.writeInt(1);
                  descriptor.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               // one-way transaction, falls back to the default implementation if it could not be sent
               if(this.mRemote.transact(3, data, null, 1) || PayloadCallbackStub.getDefaultImpl() == null) {
                  return;
               }

               PayloadCallbackStub.getDefaultImpl().onFileReceived(id, name, descriptor);
            } finally {
               data.recycle();
            }
         }

         @Override
         public void onPayloadReceived(String id, String payload) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.vivo.connbase.IPayloadCallback");
               data.writeString(id);
               data.writeString(payload);
               // If the code was unhandled and a default exists, the default gets the call and
               // readException is skipped. Otherwise readException rethrows any exception the stub
               // recorded.
               if(!this.mRemote.transact(1, data, reply, 0) && PayloadCallbackStub.getDefaultImpl() != null) {
                  PayloadCallbackStub.getDefaultImpl().onPayloadReceived(id, payload);
                  return;
               }

               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void onPayloadTransferUpdate(String id, String update) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.vivo.connbase.IPayloadCallback");
               data.writeString(id);
               data.writeString(update);
               if(!this.mRemote.transact(2, data, reply, 0) && PayloadCallbackStub.getDefaultImpl() != null) {
                  PayloadCallbackStub.getDefaultImpl().onPayloadTransferUpdate(id, update);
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
    * Ignores every callback, and asBinder returns null.
    */
   public class EmptyPayloadCallback implements IPayloadCallback {
      public EmptyPayloadCallback() {
      }

      @Override
      public IBinder asBinder() {
         return null;
      }

      @Override
      public void onFileReceived(String id, String name, ParcelFileDescriptor descriptor) throws RemoteException {
      }

      @Override
      public void onPayloadReceived(String id, String payload) throws RemoteException {
      }

      @Override
      public void onPayloadTransferUpdate(String id, String update) throws RemoteException {
      }
   }
}
