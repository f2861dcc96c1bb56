/*
 * Declares the share-link service calls and the client-side Stub that turns a binder into this
 * interface. Stub.asInterface gives back an in-process implementation directly and wraps any other
 * binder in a Proxy. Proxy methods share two helpers: obtain starts a data Parcel with the
 * interface token. transact sends it, rethrows any exception the service reported, reads an int
 * result when one is expected and recycles both Parcels. So each Proxy method writes only its own
 * arguments, in the order the service reads them, and boolean queries treat a non-zero int as
 * true.
 */
package com.vivo.pcsuite.pcconnect;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client copy of connbase's share-link service AIDL (action com.vivo.pcsuite.pcconnect.action.SHARE_LINK).
 */
public interface IShareLinkManager extends IInterface {
   void registerLinkObserver(ShareLinkObserver observer) throws RemoteException;

   void unregisterLinkObserver(ShareLinkObserver observer) throws RemoteException;

   void open(String pass, String session) throws RemoteException;

   void connectSuccess(String session) throws RemoteException;

   void sendIsAuto(String address, boolean isAuto) throws RemoteException;

   void startScan() throws RemoteException;

   void stopScan() throws RemoteException;

   void startAdvertising(boolean isReverse) throws RemoteException;

   void stopAdvertising() throws RemoteException;

   void connect(String address) throws RemoteException;

   void connectbyrfcomm(int authType, String bt, String uuid, int tcpConnect) throws RemoteException;

   void disconnect() throws RemoteException;

   void close() throws RemoteException;

   boolean isConnecting() throws RemoteException;

   boolean isConnected() throws RemoteException;

   boolean isDeviceInMatch(String address) throws RemoteException;

   boolean isShareOpened() throws RemoteException;

   boolean isScanning() throws RemoteException;

   void cancelConnect() throws RemoteException;

   void appResponse(int response) throws RemoteException;

   void sendInfo(String infos) throws RemoteException;

   public abstract static class Stub extends Binder implements IShareLinkManager {
      public static final String DESCRIPTOR = "com.vivo.pcsuite.pcconnect.IShareLinkManager";
      /**
       * Codes are package-private and numbered from 1 in declaration order; the service must map
       * the same numbers to the same methods, so inserting one shifts every later call.
       */
      static final int TRANSACTION_registerLinkObserver = 1;
      static final int TRANSACTION_unregisterLinkObserver = 2;
      static final int TRANSACTION_open = 3;
      static final int TRANSACTION_connectSuccess = 4;
      static final int TRANSACTION_sendIsAuto = 5;
      static final int TRANSACTION_startScan = 6;
      static final int TRANSACTION_stopScan = 7;
      static final int TRANSACTION_startAdvertising = 8;
      static final int TRANSACTION_stopAdvertising = 9;
      static final int TRANSACTION_connect = 10;
      static final int TRANSACTION_connectbyrfcomm = 11;
      static final int TRANSACTION_disconnect = 12;
      static final int TRANSACTION_close = 13;
      static final int TRANSACTION_isConnecting = 14;
      static final int TRANSACTION_isConnected = 15;
      static final int TRANSACTION_isDeviceInMatch = 16;
      static final int TRANSACTION_isShareOpened = 17;
      static final int TRANSACTION_isScanning = 18;
      static final int TRANSACTION_cancelConnect = 19;
      static final int TRANSACTION_appResponse = 20;
      static final int TRANSACTION_sendInfo = 21;

      public Stub() {
         // Registering under DESCRIPTOR lets asInterface find this object through
         // queryLocalInterface and return it without a Proxy inside one process.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * A null binder gives null. A local object registered under DESCRIPTOR that implements this
       * interface is returned directly. Any other binder gets a new Proxy on each call.
       */
      public static IShareLinkManager asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface local = binder.queryLocalInterface(DESCRIPTOR);
         return local instanceof IShareLinkManager ? (IShareLinkManager) local : new Proxy(binder);
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      /**
       * Holds only the remote binder; each call builds fresh Parcels, so calls through one Proxy
       * share no Parcel state.
       */
      public static class Proxy implements IShareLinkManager {
         /**
          * The remote service binder; asBinder hands it out, so passing this proxy on passes the
          * remote object.
          */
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

         /**
          * The token must come first in every data Parcel; the caller appends its arguments and
          * hands the Parcel to transact, which recycles it.
          */
         private Parcel obtain() {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            return data;
         }

         // sends the call and reads the reply's exception; returns the reply's int (0 where the call has none)
         private int transact(int code, Parcel data, boolean hasResult) throws RemoteException {
            // Both Parcels are recycled here, including the caller's data, so callers must not
            // reuse data after this returns.
            Parcel reply = Parcel.obtain();
            try {
               // Flags 0 makes the call block until the service has filled the reply.
               this.mRemote.transact(code, data, reply, 0);
               // Must run before readInt: it consumes the exception header and rethrows an
               // exception the service reported.
               reply.readException();
               return hasResult ? reply.readInt() : 0;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void registerLinkObserver(ShareLinkObserver observer) throws RemoteException {
            Parcel data = obtain();
            // A null observer goes as a null binder; otherwise the observer's binder is sent,
            // which lets the service call back into this process.
            data.writeStrongBinder(observer != null ? observer.asBinder() : null);
            transact(TRANSACTION_registerLinkObserver, data, false);
         }

         @Override
         public void unregisterLinkObserver(ShareLinkObserver observer) throws RemoteException {
            Parcel data = obtain();
            data.writeStrongBinder(observer != null ? observer.asBinder() : null);
            transact(TRANSACTION_unregisterLinkObserver, data, false);
         }

         @Override
         public void open(String pass, String session) throws RemoteException {
            Parcel data = obtain();
            // pass goes before session; swapping the writes would swap the values the service
            // reads.
            data.writeString(pass);
            data.writeString(session);
            transact(TRANSACTION_open, data, false);
         }

         @Override
         public void connectSuccess(String session) throws RemoteException {
            Parcel data = obtain();
            data.writeString(session);
            transact(TRANSACTION_connectSuccess, data, false);
         }

         @Override
         public void sendIsAuto(String address, boolean isAuto) throws RemoteException {
            Parcel data = obtain();
            data.writeString(address);
            // Booleans go over as int 1 or 0.
            data.writeInt(isAuto ? 1 : 0);
            transact(TRANSACTION_sendIsAuto, data, false);
         }

         @Override
         public void startScan() throws RemoteException {
            // Calls with no arguments send only the interface token.
            transact(TRANSACTION_startScan, obtain(), false);
         }

         @Override
         public void stopScan() throws RemoteException {
            transact(TRANSACTION_stopScan, obtain(), false);
         }

         @Override
         public void startAdvertising(boolean isReverse) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(isReverse ? 1 : 0);
            transact(TRANSACTION_startAdvertising, data, false);
         }

         @Override
         public void stopAdvertising() throws RemoteException {
            transact(TRANSACTION_stopAdvertising, obtain(), false);
         }

         @Override
         public void connect(String address) throws RemoteException {
            Parcel data = obtain();
            data.writeString(address);
            transact(TRANSACTION_connect, data, false);
         }

         @Override
         public void connectbyrfcomm(int authType, String bt, String uuid, int tcpConnect) throws RemoteException {
            Parcel data = obtain();
            // This write order is the wire order: authType, bt, uuid, tcpConnect, and the service
            // must read them the same way.
            data.writeInt(authType);
            data.writeString(bt);
            data.writeString(uuid);
            data.writeInt(tcpConnect);
            transact(TRANSACTION_connectbyrfcomm, data, false);
         }

         @Override
         public void disconnect() throws RemoteException {
            transact(TRANSACTION_disconnect, obtain(), false);
         }

         @Override
         public void close() throws RemoteException {
            transact(TRANSACTION_close, obtain(), false);
         }

         @Override
         public boolean isConnecting() throws RemoteException {
            // Any non-zero int in the reply means true.
            return transact(TRANSACTION_isConnecting, obtain(), true) != 0;
         }

         @Override
         public boolean isConnected() throws RemoteException {
            return transact(TRANSACTION_isConnected, obtain(), true) != 0;
         }

         @Override
         public boolean isDeviceInMatch(String address) throws RemoteException {
            Parcel data = obtain();
            data.writeString(address);
            return transact(TRANSACTION_isDeviceInMatch, data, true) != 0;
         }

         @Override
         public boolean isShareOpened() throws RemoteException {
            return transact(TRANSACTION_isShareOpened, obtain(), true) != 0;
         }

         @Override
         public boolean isScanning() throws RemoteException {
            return transact(TRANSACTION_isScanning, obtain(), true) != 0;
         }

         @Override
         public void cancelConnect() throws RemoteException {
            transact(TRANSACTION_cancelConnect, obtain(), false);
         }

         @Override
         public void appResponse(int response) throws RemoteException {
            Parcel data = obtain();
            data.writeInt(response);
            transact(TRANSACTION_appResponse, data, false);
         }

         @Override
         public void sendInfo(String infos) throws RemoteException {
            Parcel data = obtain();
            data.writeString(infos);
            transact(TRANSACTION_sendInfo, data, false);
         }
      }
   }
}
