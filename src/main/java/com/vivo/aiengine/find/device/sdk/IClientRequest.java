/*
 * Binder glue for an interface with no methods of its own. Stub answers only the descriptor probe.
 * asInterface wraps any non-local binder in Proxy, which only exposes that binder and the
 * descriptor.
 */
package com.vivo.aiengine.find.device.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder the find-device service hands over (request "server_request_stub"); the SDK keeps it, no call is made on it.
 */
public interface IClientRequest extends IInterface {
   public abstract static class Stub extends Binder implements IClientRequest {
      public static final String DESCRIPTOR = "com.vivo.aiengine.find.device.sdk.IClientRequest";

      public Stub() {
         // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
         // returns it directly instead of a Proxy.
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IClientRequest asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface local = binder.queryLocalInterface(DESCRIPTOR);
         // A binder from the same process yields its local object; any other binder is wrapped in
         // a new Proxy without the remote descriptor being checked.
         return local instanceof IClientRequest ? (IClientRequest) local : new Proxy(binder);
      }

      public static IClientRequest getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      /**
       * The default can be set only once: after that, any call throws IllegalStateException;
       * passing null before then returns false and leaves it unset.
       */
      public static boolean setDefaultImpl(IClientRequest impl) {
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
            // INTERFACE_TRANSACTION is the framework's descriptor probe; every other code falls
            // through to Binder's default handling, because this interface defines none.
            case INTERFACE_TRANSACTION:
               reply.writeString(DESCRIPTOR);
               return true;
            default:
               return super.onTransact(code, data, reply, flags);
         }
      }

      public static class Proxy implements IClientRequest {
         public static IClientRequest sDefaultImpl;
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
      }
   }
}
