/*
 * Carries a single argument-less onTouched notification across Binder, and ISceneSync registers it
 * through setTagTouchedCallback. asInterface returns the local stub or a proxy, the proxy sends
 * only the interface token under code 1, and the stub checks that token before calling onTouched.
 * If transact reports the code unhandled, the proxy uses the process-wide default implementation
 * instead.
 */
package com.vivo.connbase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITagTouchedCallback extends IInterface {
   void onTouched() throws RemoteException;

   /**
    * Implement onTouched here. attachInterface lets same-process lookups return this object
    * instead of a proxy.
    */
   public abstract static class TagTouchedCallbackStub extends Binder implements ITagTouchedCallback {
      public static final String DESCRIPTOR = "com.vivo.connbase.ITagTouchedCallback";
      public static final int TRANSACTION_onTouched = 1;

      public TagTouchedCallbackStub() {
         this.attachInterface(this, "com.vivo.connbase.ITagTouchedCallback");
      }

      public static ITagTouchedCallback asInterface(IBinder binder) {
         if(binder == null) {
            return null;
         } else {
            IInterface local = binder.queryLocalInterface("com.vivo.connbase.ITagTouchedCallback");
            // Any binder without a local object of this type gets a new proxy on each call.
            return (ITagTouchedCallback)(local != null && local instanceof ITagTouchedCallback?(ITagTouchedCallback)local:new TagTouchedCallbackStub.TagTouchedCallbackProxy(binder));
         }
      }

      public static ITagTouchedCallback getDefaultImpl() {
         return TagTouchedCallbackProxy.sDefaultImpl;
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Code 1 calls onTouched. 1598968902 (IBinder.INTERFACE_TRANSACTION) replies with the
         // descriptor, and all other codes go to Binder.
         if(code != 1) {
            if(code != 1598968902) {
               return super.onTransact(code, data, reply, flags);
            } else {
               reply.writeString("com.vivo.connbase.ITagTouchedCallback");
               return true;
            }
         } else {
            // The parcel holds nothing but the token, so no arguments are read after it.
            data.enforceInterface("com.vivo.connbase.ITagTouchedCallback");
            this.onTouched();
            reply.writeNoException();
            return true;
         }
      }

      /**
       * Once a default is stored, every further call throws. A null argument while unset returns
       * false.
       */
      public static boolean setDefaultImpl(ITagTouchedCallback impl) {
         if(TagTouchedCallbackProxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if(impl != null) {
            TagTouchedCallbackProxy.sDefaultImpl = impl;
            return true;
         } else {
            return false;
         }
      }

      public static class TagTouchedCallbackProxy implements ITagTouchedCallback {
         public static ITagTouchedCallback sDefaultImpl;
         public IBinder mRemote;

         public TagTouchedCallbackProxy(IBinder remote) {
            this.mRemote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.vivo.connbase.ITagTouchedCallback";
         }

         @Override
         public void onTouched() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.vivo.connbase.ITagTouchedCallback");
               // An unhandled code with a default set calls the default and skips readException;
               // otherwise any exception the stub recorded is rethrown.
               if(!this.mRemote.transact(1, data, reply, 0) && TagTouchedCallbackStub.getDefaultImpl() != null) {
                  TagTouchedCallbackStub.getDefaultImpl().onTouched();
                  return;
               }

               reply.readException();
            } finally {
               // Recycled on every exit, including the fallback return.
               reply.recycle();
               data.recycle();
            }
         }
      }
   }

   /**
    * Ignores onTouched, and asBinder returns null.
    */
   public class EmptyTagTouchedCallback implements ITagTouchedCallback {
      public EmptyTagTouchedCallback() {
      }

      @Override
      public IBinder asBinder() {
         return null;
      }

      @Override
      public void onTouched() throws RemoteException {
      }
   }
}
