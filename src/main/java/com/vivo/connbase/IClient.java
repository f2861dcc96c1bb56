/*
 * Carries 33 remote calls, each taking a Messenger first and returning nothing, across a Binder
 * connection. Proxy, handed out by asInterface for a binder from another process, writes
 * DESCRIPTOR and the arguments into a parcel in a fixed order and sends it synchronously under the
 * call's transaction code; Stub.onTransact on the serving side reads the same fields in the same
 * order and calls the matching method on itself. Because every method is void, the reply parcel
 * carries only whether the serving side threw. A static default implementation, settable once,
 * takes over calls the remote reports as unhandled.
 */
package com.vivo.connbase;

import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.vivo.connect.sdk.callback.CheckConnectInfoCallback;

/**
 * The client copy of vivo connbase's connect service (VivoConnectService). Every call answers through the Messenger
 * with a Bundle: int "res" (0 = OK, else a StatusCode), Serializable "exc", Bundle "extra" ("extra_1" = the result).
 */
public interface IClient extends IInterface {
   void connect(Messenger messenger, String name, String deviceId, String options, IConnectionCallback callback) throws RemoteException;

   void startAdvertising(Messenger messenger, String name, String serviceId, String options, IConnectionCallback callback) throws RemoteException;

   void acceptConnection(Messenger messenger, String serviceId, String deviceId, IPayloadCallback callback) throws RemoteException;

   void acceptConnectionParames(Messenger messenger, String options, IPayloadCallback callback) throws RemoteException;

   /**
    * descriptors may be null or contain null entries; both pass through the Stub's
    * createTypedArray as written.
    */
   void sendPayload(Messenger messenger, String deviceId, String serviceId, String payload, int dataAmount, ParcelFileDescriptor[] descriptors) throws RemoteException;

   /**
    * payloadId is the only long argument in the interface and sits between the two strings on the
    * wire.
    */
   void cancelTransmit(Messenger messenger, String serviceId, long payloadId, String deviceId) throws RemoteException;

   void disconnect(Messenger messenger, String serviceId, String deviceId) throws RemoteException;

   void disconnectParames(Messenger messenger, String options) throws RemoteException;

   void disconnectP2P(Messenger messenger, String serviceId, String deviceId) throws RemoteException;

   void disconnectP2pParames(Messenger messenger, String options) throws RemoteException;

   void rejectConnection(Messenger messenger, String serviceId, String deviceId) throws RemoteException;

   void rejectConnectionParamError(Messenger messenger, String options) throws RemoteException;

   void setConnectionCallback(Messenger messenger, String serviceId, IConnectionCallback callback) throws RemoteException;

   void setConnectionCallbackParames(Messenger messenger, String options, IConnectionCallback callback) throws RemoteException;

   void switchTransferLayer(Messenger messenger, String serviceId, String deviceId, int dataAmount) throws RemoteException;

   void checkSession(Messenger messenger, String deviceId, String serviceId, ICheckSessionCallback callback) throws RemoteException;

   void startScan(Messenger messenger, String serviceId, String options, IScanCallback callback) throws RemoteException;

   void stopScan(Messenger messenger, String serviceId) throws RemoteException;

   void stopAdvertising(Messenger messenger, String serviceId) throws RemoteException;

   /**
    * Three optional advertising objects follow serviceId; any of them may be null independently of
    * the others.
    */
   void startOriginalAdvertising(Messenger messenger, String serviceId, AdvertiseSettings settings, AdvertiseData advertiseData, AdvertiseData scanResponse, IAdvertiseCallback callback) throws RemoteException;

   void stopOriginalAdvertising(Messenger messenger, String serviceId) throws RemoteException;

   void addAdvertisingConfig(Messenger messenger, String config) throws RemoteException;

   void removeAdvertisingConfig(Messenger messenger, String serviceId) throws RemoteException;

   void enableAdvertisingConfigByServiceID(Messenger messenger, String serviceId) throws RemoteException;

   void disableAdvertisingConfigByServiceID(Messenger messenger, String serviceId) throws RemoteException;

   void getAdvertisingConfigByServiceID(Messenger messenger, String serviceId) throws RemoteException;

   void getDeviceId(Messenger messenger) throws RemoteException;

   void isAccountLogin(Messenger messenger) throws RemoteException;

   void setAccountsUpdateCallback(Messenger messenger, IAccountsUpdateCallback callback) throws RemoteException;

   void showAccountLoginPrompt(Messenger messenger, String accountTag, IAccountLoginCallback callback) throws RemoteException;

   void checkAppAuthorization(Messenger messenger) throws RemoteException;

   void openAuthorization(Messenger messenger, ICheckAuthorizationCallback callback) throws RemoteException;

   /**
    * The callback type is imported from an SDK callback package rather than declared next to the
    * other callbacks here.
    */
   void checkConnectInfo(Messenger messenger, CheckConnectInfoCallback callback) throws RemoteException;

   /**
    * Serving-side base: an implementation subclasses it and supplies the 33 methods, and the
    * Binder framework delivers each incoming call to onTransact. The constructor's attachInterface
    * is what lets asInterface in the same process return this object directly.
    */
   public abstract static class Stub extends Binder implements IClient {
      public static final String DESCRIPTOR = "com.vivo.connbase.IClient";
      /**
       * Codes run 1 to 33 in method order, starting at IBinder.FIRST_CALL_TRANSACTION (1). Both
       * sides must use the same numbers, so inserting a method anywhere but the end shifts every
       * later code and makes old callers reach the wrong method.
       */
      public static final int TRANSACTION_connect = 1;
      public static final int TRANSACTION_startAdvertising = 2;
      public static final int TRANSACTION_acceptConnection = 3;
      public static final int TRANSACTION_acceptConnectionParames = 4;
      public static final int TRANSACTION_sendPayload = 5;
      public static final int TRANSACTION_cancelTransmit = 6;
      public static final int TRANSACTION_disconnect = 7;
      public static final int TRANSACTION_disconnectParames = 8;
      public static final int TRANSACTION_disconnectP2P = 9;
      public static final int TRANSACTION_disconnectP2pParames = 10;
      public static final int TRANSACTION_rejectConnection = 11;
      public static final int TRANSACTION_rejectConnectionParamError = 12;
      public static final int TRANSACTION_setConnectionCallback = 13;
      public static final int TRANSACTION_setConnectionCallbackParames = 14;
      public static final int TRANSACTION_switchTransferLayer = 15;
      public static final int TRANSACTION_checkSession = 16;
      public static final int TRANSACTION_startScan = 17;
      public static final int TRANSACTION_stopScan = 18;
      public static final int TRANSACTION_stopAdvertising = 19;
      public static final int TRANSACTION_startOriginalAdvertising = 20;
      public static final int TRANSACTION_stopOriginalAdvertising = 21;
      public static final int TRANSACTION_addAdvertisingConfig = 22;
      public static final int TRANSACTION_removeAdvertisingConfig = 23;
      public static final int TRANSACTION_enableAdvertisingConfigByServiceID = 24;
      public static final int TRANSACTION_disableAdvertisingConfigByServiceID = 25;
      public static final int TRANSACTION_getAdvertisingConfigByServiceID = 26;
      public static final int TRANSACTION_getDeviceId = 27;
      public static final int TRANSACTION_isAccountLogin = 28;
      public static final int TRANSACTION_setAccountsUpdateCallback = 29;
      public static final int TRANSACTION_showAccountLoginPrompt = 30;
      public static final int TRANSACTION_checkAppAuthorization = 31;
      public static final int TRANSACTION_openAuthorization = 32;
      public static final int TRANSACTION_checkConnectInfo = 33;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IClient asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface local = binder.queryLocalInterface(DESCRIPTOR);
         // In the owning process queryLocalInterface returns the Stub, so calls go straight to it
         // with the original objects; any other binder gets a new Proxy that parcels every call.
         return local instanceof IClient ? (IClient) local : new Proxy(binder);
      }

      public static IClient getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public static boolean setDefaultImpl(IClient impl) {
         // The default is stored on Proxy and can be set only once: a second call throws whatever
         // impl it receives, and a null impl on the first call returns false and stores nothing.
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
         // Each case checks the token, reads the fields in exactly the order the matching Proxy
         // method wrote them, calls the method on this object and only then writes the
         // no-exception marker.
         switch (code) {
            // Answers the framework's descriptor query with DESCRIPTOR; this branch needs no token
            // check.
            case INTERFACE_TRANSACTION:
               reply.writeString(DESCRIPTOR);
               return true;
            // Layout for code 1: the Messenger flag and, when nonzero, the Messenger; then name,
            // deviceId and options as strings; then the callback binder, which
            // IConnectionCallback.Stub.asInterface converts.
            case TRANSACTION_connect: {
               // enforceInterface throws when the leading token is not DESCRIPTOR, so no argument
               // is read from a parcel meant for another interface.
               data.enforceInterface(DESCRIPTOR);
               // Flag 0 means the caller passed a null Messenger, so implementations get null here
               // rather than an error; flag 1 is followed by the Messenger's own data, rebuilt by
               // Messenger.CREATOR.
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String name = data.readString();
               String deviceId = data.readString();
               String options = data.readString();
               IConnectionCallback callback = IConnectionCallback.Stub.asInterface(data.readStrongBinder());
               this.connect(messenger, name, deviceId, options, callback);
               reply.writeNoException();
               return true;
            }
            // Same shape as connect except the second string is a serviceId. name, serviceId and
            // options are all strings, so a changed order on either side would pass unnoticed and
            // deliver the wrong values.
            case TRANSACTION_startAdvertising: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String name = data.readString();
               String serviceId = data.readString();
               String options = data.readString();
               IConnectionCallback callback = IConnectionCallback.Stub.asInterface(data.readStrongBinder());
               this.startAdvertising(messenger, name, serviceId, options, callback);
               reply.writeNoException();
               return true;
            }
            // Reads serviceId before deviceId, then a payload callback whose binder is converted
            // through IPayloadCallback.PayloadCallbackStub rather than a nested class named Stub.
            case TRANSACTION_acceptConnection: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String serviceId = data.readString();
               String deviceId = data.readString();
               IPayloadCallback callback = IPayloadCallback.PayloadCallbackStub.asInterface(data.readStrongBinder());
               this.acceptConnection(messenger, serviceId, deviceId, callback);
               reply.writeNoException();
               return true;
            }
            // Options-string form of acceptConnection: one string replaces serviceId and deviceId,
            // and the payload callback is read the same way.
            case TRANSACTION_acceptConnectionParames: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String options = data.readString();
               IPayloadCallback callback = IPayloadCallback.PayloadCallbackStub.asInterface(data.readStrongBinder());
               this.acceptConnectionParames(messenger, options, callback);
               reply.writeNoException();
               return true;
            }
            // Order is deviceId, serviceId, payload, then the int dataAmount and a typed array of
            // file descriptors. Unlike disconnect and rejectConnection, deviceId comes first here.
            // A null array from the caller comes back as null.
            case TRANSACTION_sendPayload: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String deviceId = data.readString();
               String serviceId = data.readString();
               String payload = data.readString();
               int dataAmount = data.readInt();
               ParcelFileDescriptor[] descriptors = data.createTypedArray(ParcelFileDescriptor.CREATOR);
               this.sendPayload(messenger, deviceId, serviceId, payload, dataAmount, descriptors);
               reply.writeNoException();
               return true;
            }
            // The only case with a long: serviceId, then the 8-byte payloadId, then deviceId.
            // Reading payloadId with readInt would leave deviceId misaligned and garbled.
            case TRANSACTION_cancelTransmit: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String serviceId = data.readString();
               long payloadId = data.readLong();
               String deviceId = data.readString();
               this.cancelTransmit(messenger, serviceId, payloadId, deviceId);
               reply.writeNoException();
               return true;
            }
            // serviceId precedes deviceId here, the reverse of sendPayload and checkSession; no
            // callback is read.
            case TRANSACTION_disconnect: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String serviceId = data.readString();
               String deviceId = data.readString();
               this.disconnect(messenger, serviceId, deviceId);
               reply.writeNoException();
               return true;
            }
            // Options-string form of disconnect: only the Messenger and one string follow the
            // token.
            case TRANSACTION_disconnectParames: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String options = data.readString();
               this.disconnectParames(messenger, options);
               reply.writeNoException();
               return true;
            }
            // Same layout as disconnect, serviceId then deviceId, under its own code 9; only the
            // code decides which of the two methods runs.
            case TRANSACTION_disconnectP2P: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String serviceId = data.readString();
               String deviceId = data.readString();
               this.disconnectP2P(messenger, serviceId, deviceId);
               reply.writeNoException();
               return true;
            }
            // Same layout as disconnectParames under code 10.
            case TRANSACTION_disconnectP2pParames: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String options = data.readString();
               this.disconnectP2pParames(messenger, options);
               reply.writeNoException();
               return true;
            }
            // serviceId then deviceId, with no callback, as in disconnect.
            case TRANSACTION_rejectConnection: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String serviceId = data.readString();
               String deviceId = data.readString();
               this.rejectConnection(messenger, serviceId, deviceId);
               reply.writeNoException();
               return true;
            }
            // Messenger and one options string, like the other options-only calls; only code 12
            // distinguishes it.
            case TRANSACTION_rejectConnectionParamError: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String options = data.readString();
               this.rejectConnectionParamError(messenger, options);
               reply.writeNoException();
               return true;
            }
            // Only serviceId and the callback binder follow the Messenger; no deviceId is sent for
            // this call.
            case TRANSACTION_setConnectionCallback: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String serviceId = data.readString();
               IConnectionCallback callback = IConnectionCallback.Stub.asInterface(data.readStrongBinder());
               this.setConnectionCallback(messenger, serviceId, callback);
               reply.writeNoException();
               return true;
            }
            // options takes the place of serviceId, and the connection callback is converted
            // exactly as for setConnectionCallback.
            case TRANSACTION_setConnectionCallbackParames: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String options = data.readString();
               IConnectionCallback callback = IConnectionCallback.Stub.asInterface(data.readStrongBinder());
               this.setConnectionCallbackParames(messenger, options, callback);
               reply.writeNoException();
               return true;
            }
            // serviceId, deviceId, then dataAmount as an int, the same type sendPayload uses for
            // its own dataAmount.
            case TRANSACTION_switchTransferLayer: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String serviceId = data.readString();
               String deviceId = data.readString();
               int dataAmount = data.readInt();
               this.switchTransferLayer(messenger, serviceId, deviceId, dataAmount);
               reply.writeNoException();
               return true;
            }
            // deviceId precedes serviceId, matching sendPayload.
            // ICheckSessionCallback.Stub.asInterface returns null when the caller sent no binder,
            // so implementations must accept a null callback.
            case TRANSACTION_checkSession: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String deviceId = data.readString();
               String serviceId = data.readString();
               ICheckSessionCallback callback = ICheckSessionCallback.Stub.asInterface(data.readStrongBinder());
               this.checkSession(messenger, deviceId, serviceId, callback);
               reply.writeNoException();
               return true;
            }
            // serviceId, options, then a scan callback converted by
            // IScanCallback.ScanCallbackStub.
            case TRANSACTION_startScan: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String serviceId = data.readString();
               String options = data.readString();
               IScanCallback callback = IScanCallback.ScanCallbackStub.asInterface(data.readStrongBinder());
               this.startScan(messenger, serviceId, options, callback);
               reply.writeNoException();
               return true;
            }
            // Only serviceId follows the Messenger.
            case TRANSACTION_stopScan: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String serviceId = data.readString();
               this.stopScan(messenger, serviceId);
               reply.writeNoException();
               return true;
            }
            // Same layout as stopScan, under code 19.
            case TRANSACTION_stopAdvertising: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String serviceId = data.readString();
               this.stopAdvertising(messenger, serviceId);
               reply.writeNoException();
               return true;
            }
            // Three optional parcelables follow serviceId, each behind its own 0/1 flag: settings,
            // advertiseData, scanResponse. For example flags 1, 0, 1 give non-null settings, null
            // advertiseData and non-null scanResponse. A missing callback binder becomes null
            // through IAdvertiseCallback.Stub.asInterface.
            case TRANSACTION_startOriginalAdvertising: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String serviceId = data.readString();
               AdvertiseSettings settings = data.readInt() != 0 ? AdvertiseSettings.CREATOR.createFromParcel(data) : null;
               AdvertiseData advertiseData = data.readInt() != 0 ? AdvertiseData.CREATOR.createFromParcel(data) : null;
               AdvertiseData scanResponse = data.readInt() != 0 ? AdvertiseData.CREATOR.createFromParcel(data) : null;
               IAdvertiseCallback callback = IAdvertiseCallback.Stub.asInterface(data.readStrongBinder());
               this.startOriginalAdvertising(messenger, serviceId, settings, advertiseData, scanResponse, callback);
               reply.writeNoException();
               return true;
            }
            // Counterpart to code 20 that carries only serviceId.
            case TRANSACTION_stopOriginalAdvertising: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String serviceId = data.readString();
               this.stopOriginalAdvertising(messenger, serviceId);
               reply.writeNoException();
               return true;
            }
            // One config string is read and handed on unchanged; nothing in this layer parses it.
            case TRANSACTION_addAdvertisingConfig: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String config = data.readString();
               this.addAdvertisingConfig(messenger, config);
               reply.writeNoException();
               return true;
            }
            // Codes 23 to 26 share one layout, the Messenger then serviceId, so the code alone
            // selects which method runs; a wrong number would call a different method with input
            // that still looks valid.
            case TRANSACTION_removeAdvertisingConfig: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String serviceId = data.readString();
               this.removeAdvertisingConfig(messenger, serviceId);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_enableAdvertisingConfigByServiceID: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String serviceId = data.readString();
               this.enableAdvertisingConfigByServiceID(messenger, serviceId);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_disableAdvertisingConfigByServiceID: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String serviceId = data.readString();
               this.disableAdvertisingConfigByServiceID(messenger, serviceId);
               reply.writeNoException();
               return true;
            }
            // Although named as a getter, the method is void, so reply carries nothing but the
            // no-exception marker.
            case TRANSACTION_getAdvertisingConfigByServiceID: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String serviceId = data.readString();
               this.getAdvertisingConfigByServiceID(messenger, serviceId);
               reply.writeNoException();
               return true;
            }
            // Codes 27, 28 and 31 carry nothing after the token except the Messenger.
            case TRANSACTION_getDeviceId: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               this.getDeviceId(messenger);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_isAccountLogin: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               this.isAccountLogin(messenger);
               reply.writeNoException();
               return true;
            }
            // The binder passes through IAccountsUpdateCallback.Stub.asInterface, which returns
            // the caller's own Stub when both sides share a process and a Proxy otherwise.
            case TRANSACTION_setAccountsUpdateCallback: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               IAccountsUpdateCallback callback = IAccountsUpdateCallback.Stub.asInterface(data.readStrongBinder());
               this.setAccountsUpdateCallback(messenger, callback);
               reply.writeNoException();
               return true;
            }
            // accountTag string first, then an IAccountLoginCallback binder, null when the caller
            // sent none.
            case TRANSACTION_showAccountLoginPrompt: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               String accountTag = data.readString();
               IAccountLoginCallback callback = IAccountLoginCallback.Stub.asInterface(data.readStrongBinder());
               this.showAccountLoginPrompt(messenger, accountTag, callback);
               reply.writeNoException();
               return true;
            }
            case TRANSACTION_checkAppAuthorization: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               this.checkAppAuthorization(messenger);
               reply.writeNoException();
               return true;
            }
            // Only the Messenger and an ICheckAuthorizationCallback binder; a missing binder reads
            // back as null.
            case TRANSACTION_openAuthorization: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               ICheckAuthorizationCallback callback = ICheckAuthorizationCallback.Stub.asInterface(data.readStrongBinder());
               this.openAuthorization(messenger, callback);
               reply.writeNoException();
               return true;
            }
            // The callback binder is converted by CheckConnectInfoCallback's own Stub.asInterface.
            case TRANSACTION_checkConnectInfo: {
               data.enforceInterface(DESCRIPTOR);
               Messenger messenger = data.readInt() != 0 ? Messenger.CREATOR.createFromParcel(data) : null;
               CheckConnectInfoCallback callback = CheckConnectInfoCallback.Stub.asInterface(data.readStrongBinder());
               this.checkConnectInfo(messenger, callback);
               reply.writeNoException();
               return true;
            }
            // Codes outside 1 to 33 go to Binder.onTransact, which returns false for codes it does
            // not handle; a Proxy that sees false uses the default implementation if one is set.
            default:
               return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Sending side around a remote binder. Each method obtains two pooled parcels, writes
       * DESCRIPTOR and its arguments, transacts synchronously under its code and then calls
       * readException so an exception thrown by the serving side resurfaces here; both parcels are
       * recycled in finally.
       */
      public static class Proxy implements IClient {
         /**
          * Shared by every Proxy and read through Stub.getDefaultImpl; Stub.setDefaultImpl sets it
          * once.
          */
         public static IClient sDefaultImpl;
         public IBinder mRemote;

         public Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         @Override
         public IBinder asBinder() {
            // Returns the wrapped remote binder, not this object, so passing a Proxy into another
            // call sends the original binder along.
            return this.mRemote;
         }

         /**
          * Answers from the constant, with no remote call.
          */
         public String getInterfaceDescriptor() {
            return DESCRIPTOR;
         }

         @Override
         public void connect(Messenger messenger, String name, String deviceId, String options, IConnectionCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Messenger encoding shared by all 33 methods: a lone int 0 for null, else 1
               // followed by Messenger.writeToParcel; the Stub reads the flag to decide which.
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               data.writeString(name);
               data.writeString(deviceId);
               data.writeString(options);
               // A null callback is written as a null binder rather than skipped, so the field
               // count and order stay fixed.
               data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               // Only when transact returns false and a default exists is the call repeated
               // locally with the original arguments, skipping readException.
               if (!this.mRemote.transact(TRANSACTION_connect, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().connect(messenger, name, deviceId, options, callback);
                  return;
               }
               // Rethrows an exception the serving side recorded in reply; after a normal return
               // it only consumes the no-exception marker.
               reply.readException();
            } finally {
               // Both parcels go back to the pool here even if transact or readException throws,
               // so neither may be used after this.
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void startAdvertising(Messenger messenger, String name, String serviceId, String options, IConnectionCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // name, serviceId and options are written in the order the Stub's code 2 case reads
               // them.
               data.writeString(name);
               data.writeString(serviceId);
               data.writeString(options);
               data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               if (!this.mRemote.transact(TRANSACTION_startAdvertising, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().startAdvertising(messenger, name, serviceId, options, callback);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void acceptConnection(Messenger messenger, String serviceId, String deviceId, IPayloadCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // serviceId before deviceId, matching the code 3 case.
               data.writeString(serviceId);
               data.writeString(deviceId);
               data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               if (!this.mRemote.transact(TRANSACTION_acceptConnection, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().acceptConnection(messenger, serviceId, deviceId, callback);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void acceptConnectionParames(Messenger messenger, String options, IPayloadCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // The single options string stands in for serviceId and deviceId.
               data.writeString(options);
               data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               if (!this.mRemote.transact(TRANSACTION_acceptConnectionParames, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().acceptConnectionParames(messenger, options, callback);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void sendPayload(Messenger messenger, String deviceId, String serviceId, String payload, int dataAmount, ParcelFileDescriptor[] descriptors) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // deviceId first, then serviceId, the reverse of disconnect. Both are strings, so
               // swapping these writes would not fail, only send the ids in each other's place.
               data.writeString(deviceId);
               data.writeString(serviceId);
               data.writeString(payload);
               // dataAmount goes as a plain int between payload and the descriptor array.
               data.writeInt(dataAmount);
               // writeTypedArray writes a length, or -1 for a null array, and a presence flag per
               // element. Flags 0 rather than PARCELABLE_WRITE_RETURN_VALUE leaves the caller's
               // descriptors open after writing.
               data.writeTypedArray(descriptors, 0);
               if (!this.mRemote.transact(TRANSACTION_sendPayload, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().sendPayload(messenger, deviceId, serviceId, payload, dataAmount, descriptors);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void cancelTransmit(Messenger messenger, String serviceId, long payloadId, String deviceId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               data.writeString(serviceId);
               // payloadId goes as an 8-byte long between the two strings, matching readLong in
               // the Stub's code 6 case.
               data.writeLong(payloadId);
               data.writeString(deviceId);
               if (!this.mRemote.transact(TRANSACTION_cancelTransmit, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().cancelTransmit(messenger, serviceId, payloadId, deviceId);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void disconnect(Messenger messenger, String serviceId, String deviceId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // disconnect, disconnectP2P and rejectConnection all write serviceId then deviceId.
               data.writeString(serviceId);
               data.writeString(deviceId);
               if (!this.mRemote.transact(TRANSACTION_disconnect, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().disconnect(messenger, serviceId, deviceId);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void disconnectParames(Messenger messenger, String options) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // One options string is the whole argument list after the Messenger.
               data.writeString(options);
               if (!this.mRemote.transact(TRANSACTION_disconnectParames, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().disconnectParames(messenger, options);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void disconnectP2P(Messenger messenger, String serviceId, String deviceId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // Same writes as disconnect; only the code sent below, 9, tells the serving side
               // which method to run.
               data.writeString(serviceId);
               data.writeString(deviceId);
               if (!this.mRemote.transact(TRANSACTION_disconnectP2P, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().disconnectP2P(messenger, serviceId, deviceId);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void disconnectP2pParames(Messenger messenger, String options) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // Same single-string layout as disconnectParames, sent under code 10.
               data.writeString(options);
               if (!this.mRemote.transact(TRANSACTION_disconnectP2pParames, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().disconnectP2pParames(messenger, options);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void rejectConnection(Messenger messenger, String serviceId, String deviceId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // serviceId then deviceId, read back in that order by the code 11 case.
               data.writeString(serviceId);
               data.writeString(deviceId);
               if (!this.mRemote.transact(TRANSACTION_rejectConnection, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().rejectConnection(messenger, serviceId, deviceId);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void rejectConnectionParamError(Messenger messenger, String options) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // The options string is the only field after the Messenger.
               data.writeString(options);
               if (!this.mRemote.transact(TRANSACTION_rejectConnectionParamError, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().rejectConnectionParamError(messenger, options);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void setConnectionCallback(Messenger messenger, String serviceId, IConnectionCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // No deviceId here: serviceId and the callback binder follow the Messenger.
               data.writeString(serviceId);
               data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               if (!this.mRemote.transact(TRANSACTION_setConnectionCallback, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setConnectionCallback(messenger, serviceId, callback);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void setConnectionCallbackParames(Messenger messenger, String options, IConnectionCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // options replaces serviceId; the callback is written right after it.
               data.writeString(options);
               data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               if (!this.mRemote.transact(TRANSACTION_setConnectionCallbackParames, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setConnectionCallbackParames(messenger, options, callback);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void switchTransferLayer(Messenger messenger, String serviceId, String deviceId, int dataAmount) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               data.writeString(serviceId);
               data.writeString(deviceId);
               // dataAmount is appended after the two ids as an int.
               data.writeInt(dataAmount);
               if (!this.mRemote.transact(TRANSACTION_switchTransferLayer, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().switchTransferLayer(messenger, serviceId, deviceId, dataAmount);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void checkSession(Messenger messenger, String deviceId, String serviceId, ICheckSessionCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // deviceId then serviceId, as in sendPayload; the Stub's code 16 case reads them in
               // this same order.
               data.writeString(deviceId);
               data.writeString(serviceId);
               data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               if (!this.mRemote.transact(TRANSACTION_checkSession, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().checkSession(messenger, deviceId, serviceId, callback);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void startScan(Messenger messenger, String serviceId, String options, IScanCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               data.writeString(serviceId);
               data.writeString(options);
               // The scan callback's binder, or null when no callback was given.
               data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               if (!this.mRemote.transact(TRANSACTION_startScan, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().startScan(messenger, serviceId, options, callback);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void stopScan(Messenger messenger, String serviceId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // Only serviceId follows the Messenger.
               data.writeString(serviceId);
               if (!this.mRemote.transact(TRANSACTION_stopScan, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().stopScan(messenger, serviceId);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void stopAdvertising(Messenger messenger, String serviceId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // Same layout as stopScan; only the code differs.
               data.writeString(serviceId);
               if (!this.mRemote.transact(TRANSACTION_stopAdvertising, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().stopAdvertising(messenger, serviceId);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void startOriginalAdvertising(Messenger messenger, String serviceId, AdvertiseSettings settings, AdvertiseData advertiseData, AdvertiseData scanResponse, IAdvertiseCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // serviceId is the only plain field; the three advertising objects follow, each
               // behind its own flag.
               data.writeString(serviceId);
               // For example settings present, advertiseData null and scanResponse present
               // produces 1, settings, 0, 1, scanResponse on the wire.
               if (settings != null) {
                  data.writeInt(1);
                  settings.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               if (advertiseData != null) {
                  data.writeInt(1);
                  advertiseData.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               if (scanResponse != null) {
                  data.writeInt(1);
                  scanResponse.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // The advertise callback's binder comes last, after all three flags.
               data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               if (!this.mRemote.transact(TRANSACTION_startOriginalAdvertising, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().startOriginalAdvertising(messenger, serviceId, settings, advertiseData, scanResponse, callback);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void stopOriginalAdvertising(Messenger messenger, String serviceId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // Just serviceId, under code 21.
               data.writeString(serviceId);
               if (!this.mRemote.transact(TRANSACTION_stopOriginalAdvertising, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().stopOriginalAdvertising(messenger, serviceId);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void addAdvertisingConfig(Messenger messenger, String config) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // The config string is sent unchanged.
               data.writeString(config);
               if (!this.mRemote.transact(TRANSACTION_addAdvertisingConfig, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().addAdvertisingConfig(messenger, config);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void removeAdvertisingConfig(Messenger messenger, String serviceId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // Codes 23 to 26 write the same single serviceId string; only the code passed to
               // transact differs.
               data.writeString(serviceId);
               if (!this.mRemote.transact(TRANSACTION_removeAdvertisingConfig, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().removeAdvertisingConfig(messenger, serviceId);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void enableAdvertisingConfigByServiceID(Messenger messenger, String serviceId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // serviceId only, sent under code 24.
               data.writeString(serviceId);
               if (!this.mRemote.transact(TRANSACTION_enableAdvertisingConfigByServiceID, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().enableAdvertisingConfigByServiceID(messenger, serviceId);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void disableAdvertisingConfigByServiceID(Messenger messenger, String serviceId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // serviceId only, sent under code 25.
               data.writeString(serviceId);
               if (!this.mRemote.transact(TRANSACTION_disableAdvertisingConfigByServiceID, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().disableAdvertisingConfigByServiceID(messenger, serviceId);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void getAdvertisingConfigByServiceID(Messenger messenger, String serviceId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // serviceId only; no value comes back in reply.
               data.writeString(serviceId);
               if (!this.mRemote.transact(TRANSACTION_getAdvertisingConfigByServiceID, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().getAdvertisingConfigByServiceID(messenger, serviceId);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void getDeviceId(Messenger messenger) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // Nothing follows the Messenger; the reply holds only the exception status, not an
               // id.
               if (!this.mRemote.transact(TRANSACTION_getDeviceId, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().getDeviceId(messenger);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void isAccountLogin(Messenger messenger) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // Same Messenger-only layout as getDeviceId, under code 28.
               if (!this.mRemote.transact(TRANSACTION_isAccountLogin, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().isAccountLogin(messenger);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void setAccountsUpdateCallback(Messenger messenger, IAccountsUpdateCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // Registers the callback binder; on the serving side it becomes a Proxy when the
               // caller is in another process.
               data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               if (!this.mRemote.transact(TRANSACTION_setAccountsUpdateCallback, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setAccountsUpdateCallback(messenger, callback);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void showAccountLoginPrompt(Messenger messenger, String accountTag, IAccountLoginCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // accountTag precedes the callback binder, as the code 30 case expects.
               data.writeString(accountTag);
               data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               if (!this.mRemote.transact(TRANSACTION_showAccountLoginPrompt, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().showAccountLoginPrompt(messenger, accountTag, callback);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void checkAppAuthorization(Messenger messenger) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // Messenger-only call under code 31.
               if (!this.mRemote.transact(TRANSACTION_checkAppAuthorization, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().checkAppAuthorization(messenger);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void openAuthorization(Messenger messenger, ICheckAuthorizationCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // The authorization callback binder, or null when none was given.
               data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               if (!this.mRemote.transact(TRANSACTION_openAuthorization, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().openAuthorization(messenger, callback);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public void checkConnectInfo(Messenger messenger, CheckConnectInfoCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (messenger != null) {
                  data.writeInt(1);
                  messenger.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // The callback's asBinder result is written here; a null callback becomes a null
               // binder.
               data.writeStrongBinder(callback != null ? callback.asBinder() : null);
               if (!this.mRemote.transact(TRANSACTION_checkConnectInfo, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().checkConnectInfo(messenger, callback);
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
