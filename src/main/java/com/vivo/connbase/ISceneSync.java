/*
 * Sends scene commands across Binder: sync passes a Scene that may be null, setTagTouchedCallback
 * registers an ITagTouchedCallback under a string key, and localBtOn passes a boolean. The proxy
 * writes the interface token and then each argument, and the stub's onTransact reads them back in
 * the same order before calling the abstract methods. Scenes travel as a presence flag followed by
 * the parcelled Scene, and callbacks travel as strong binders rebuilt with ITagTouchedCallback's
 * asInterface. An unhandled transaction lets a proxy use the process-wide default implementation
 * set once through setDefaultImpl.
 */
package com.vivo.connbase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.connbase.nfc.Scene;

public interface ISceneSync extends IInterface {
   void localBtOn(boolean on) throws RemoteException;

   void setTagTouchedCallback(String key, ITagTouchedCallback callback) throws RemoteException;

   void sync(Scene scene) throws RemoteException;

   /**
    * Service side. The constructor attaches this object under the descriptor so in-process callers
    * get it back from asInterface.
    */
   public abstract static class SceneSyncStub extends Binder implements ISceneSync {
      public static final String DESCRIPTOR = "com.vivo.connbase.ISceneSync";
      /**
       * Must stay equal to the codes the proxy methods pass to transact.
       */
      public static final int TRANSACTION_localBtOn = 3;
      public static final int TRANSACTION_setTagTouchedCallback = 2;
      public static final int TRANSACTION_sync = 1;

      public SceneSyncStub() {
         this.attachInterface(this, "com.vivo.connbase.ISceneSync");
      }

      public static ISceneSync asInterface(IBinder binder) {
         if(binder == null) {
            return null;
         } else {
            IInterface local = binder.queryLocalInterface("com.vivo.connbase.ISceneSync");
            // Returns the local object when it implements this interface; otherwise a new proxy
            // around the binder.
            return (ISceneSync)(local != null && local instanceof ISceneSync?(ISceneSync)local:new SceneSyncStub.SceneSyncProxy(binder));
         }
      }

      public static ISceneSync getDefaultImpl() {
         return SceneSyncProxy.sDefaultImpl;
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Code 1 is sync, 2 is setTagTouchedCallback and 3 is localBtOn. 1598968902
         // (IBinder.INTERFACE_TRANSACTION) returns the descriptor, and other codes go to Binder.
         if(code != 1) {
            if(code != 2) {
               if(code != 3) {
                  if(code != 1598968902) {
                     return super.onTransact(code, data, reply, flags);
                  } else {
                     reply.writeString("com.vivo.connbase.ISceneSync");
                     return true;
                  }
               } else {
                  data.enforceInterface("com.vivo.connbase.ISceneSync");
                  boolean on;
                  // The boolean arrives as an int; any non-zero value reads as true, and the proxy
                  // sends 1 or 0.
                  if(data.readInt() != 0) {
                     on = true;
                  } else {
                     on = false;
                  }

                  this.localBtOn(on);
                  reply.writeNoException();
                  return true;
               }
            } else {
               data.enforceInterface("com.vivo.connbase.ISceneSync");
               // A null binder yields a null callback. A binder from another process becomes a
               // TagTouchedCallbackProxy, and a same-process one is used directly.
               this.setTagTouchedCallback(data.readString(), ITagTouchedCallback.TagTouchedCallbackStub.asInterface(data.readStrongBinder()));
               reply.writeNoException();
               return true;
            }
         } else {
            data.enforceInterface("com.vivo.connbase.ISceneSync");
            Scene scene;
            // A flag of 0 stands for a null Scene; otherwise Scene.CREATOR reads the fields that
            // follow.
            if(data.readInt() != 0) {
               scene = (Scene)Scene.CREATOR.createFromParcel(data);
            } else {
               scene = null;
            }

            this.sync(scene);
            reply.writeNoException();
            return true;
         }
      }

      /**
       * Only the first non-null implementation is stored. Calls after that throw, and a null first
       * call returns false.
       */
      public static boolean setDefaultImpl(ISceneSync impl) {
         if(SceneSyncProxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if(impl != null) {
            SceneSyncProxy.sDefaultImpl = impl;
            return true;
         } else {
            return false;
         }
      }

      public static class SceneSyncProxy implements ISceneSync {
         /**
          * Fallback for all proxies of this interface, read through getDefaultImpl.
          */
         public static ISceneSync sDefaultImpl;
         public IBinder mRemote;

         public SceneSyncProxy(IBinder remote) {
            this.mRemote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.vivo.connbase.ISceneSync";
         }

         @Override
         public void localBtOn(boolean on) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.vivo.connbase.ISceneSync");
               data.writeInt(on ? 1 : 0);
               // The default is used only when transact returns false and one is set; otherwise
               // readException surfaces any exception the stub recorded.
               if(!this.mRemote.transact(3, data, reply, 0) && SceneSyncStub.getDefaultImpl() != null) {
                  SceneSyncStub.getDefaultImpl().localBtOn(on);
                  return;
               }

               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void setTagTouchedCallback(String key, ITagTouchedCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.vivo.connbase.ISceneSync");
               data.writeString(key);
               // A null callback is sent as a null binder, which the stub turns back into null.
               data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               if(!this.mRemote.transact(2, data, reply, 0) && SceneSyncStub.getDefaultImpl() != null) {
                  SceneSyncStub.getDefaultImpl().setTagTouchedCallback(key, callback);
                  return;
               }

               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void sync(Scene scene) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.vivo.connbase.ISceneSync");
               // Writes 1 and then the Scene's own fields, or 0 alone, matching the flag the stub
               // reads first.
               if(scene != null) {
                  data.writeInt(1);
                  scene.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               if(!this.mRemote.transact(1, data, reply, 0) && SceneSyncStub.getDefaultImpl() != null) {
                  SceneSyncStub.getDefaultImpl().sync(scene);
                  return;
               }

               reply.readException();
            } finally {
               // Both parcels are recycled on every path, including the fallback return.
               reply.recycle();
               data.recycle();
            }
         }
      }
   }

   /**
    * No-op implementation of all three calls, with a null binder.
    */
   public class EmptySceneSync implements ISceneSync {
      public EmptySceneSync() {
      }

      @Override
      public IBinder asBinder() {
         return null;
      }

      @Override
      public void localBtOn(boolean on) throws RemoteException {
      }

      @Override
      public void setTagTouchedCallback(String key, ITagTouchedCallback callback) throws RemoteException {
      }

      @Override
      public void sync(Scene scene) throws RemoteException {
      }
   }
}
