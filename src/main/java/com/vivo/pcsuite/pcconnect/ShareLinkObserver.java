/*
 * Defines the binder callback contract another process uses to report share-link events to this
 * app, and the Stub that turns incoming transactions back into these method calls. Each method has
 * a fixed transaction code. Stub.onTransact checks the interface token, reads the arguments from
 * the Parcel in the order the caller wrote them, calls the matching method, then writes a
 * no-exception header into the reply. Only onExOne and onExTwo return data, so only their codes
 * add a string to the reply. Booleans travel as ints, where any non-zero value means true.
 */
package com.vivo.pcsuite.pcconnect;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client copy of connbase's share-link observer AIDL: connbase calls it back with what the share link finds and does.
 */
public interface ShareLinkObserver extends IInterface {
   /**
    * device may be null: the Stub passes null when the presence int written before it is 0.
    */
   void onDeviceDiscover(boolean add, Device device) throws RemoteException;

   void onConnected(String device, boolean isGo, boolean support5G, int tcpConnect) throws RemoteException;

   void onConnectFailed(int reason) throws RemoteException;

   void onDisconnected() throws RemoteException;

   void onConnectStateChanged() throws RemoteException;

   void onShareStateChanged() throws RemoteException;

   void onOpenResult(boolean isSuccess) throws RemoteException;

   void onScanResult(boolean isSuccess) throws RemoteException;

   void onWifiEnabled() throws RemoteException;

   void onOpenWifi() throws RemoteException;

   void request(String path, String name, String session) throws RemoteException;

   void receiverSendInfo(String infos) throws RemoteException;

   /**
    * One of the two methods whose String result is written back to the caller; a null result
    * travels as a null string.
    */
   String onExOne(String sessionId, String params) throws RemoteException;

   String onExTwo(String sessionId, byte[] data) throws RemoteException;

   void onIsAutoStatus(boolean reverse, boolean send, boolean receive, Device device) throws RemoteException;

   public abstract static class Stub extends Binder implements ShareLinkObserver {
      /**
       * Interface token: written in answer to INTERFACE_TRANSACTION and checked by
       * enforceInterface on every call, so it must match the string the caller writes.
       */
      public static final String DESCRIPTOR = "com.vivo.pcsuite.pcconnect.ShareLinkObserver";
      /**
       * Codes 1 to 15 form the wire contract with the caller; changing or reordering them sends
       * calls to the wrong method.
       */
      static final int TRANSACTION_onDeviceDiscover = 1;
      static final int TRANSACTION_onConnected = 2;
      static final int TRANSACTION_onConnectFailed = 3;
      static final int TRANSACTION_onDisconnected = 4;
      static final int TRANSACTION_onConnectStateChanged = 5;
      static final int TRANSACTION_onShareStateChanged = 6;
      static final int TRANSACTION_onOpenResult = 7;
      static final int TRANSACTION_onScanResult = 8;
      static final int TRANSACTION_onWifiEnabled = 9;
      static final int TRANSACTION_onOpenWifi = 10;
      static final int TRANSACTION_request = 11;
      static final int TRANSACTION_receiverSendInfo = 12;
      static final int TRANSACTION_onExOne = 13;
      static final int TRANSACTION_onExTwo = 14;
      static final int TRANSACTION_onIsAutoStatus = 15;

      public Stub() {
         // Registers this object as the local implementation for DESCRIPTOR, so a same-process
         // queryLocalInterface lookup returns it directly.
         this.attachInterface(this, DESCRIPTOR);
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      /**
       * Reads the int presence flag written before a Device: 0 yields null without reading
       * further, otherwise Device.CREATOR unparcels the object from the bytes that follow.
       */
      private static Device readDevice(Parcel data) {
         return data.readInt() != 0 ? Device.CREATOR.createFromParcel(data) : null;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
         }
         // Codes outside 1..15 are left to Binder's default handling and never reach the switch
         // below.
         if (code < TRANSACTION_onDeviceDiscover || code > TRANSACTION_onIsAutoStatus) {
            return super.onTransact(code, data, reply, flags);
         }
         // Throws SecurityException when the token at the head of data is not DESCRIPTOR.
         data.enforceInterface(DESCRIPTOR);
         String result = null;
         switch (code) {
            case TRANSACTION_onDeviceDiscover:
               // The boolean is read before the Device because the caller writes them in that
               // order.
               boolean add = data.readInt() != 0;
               this.onDeviceDiscover(add, readDevice(data));
               break;
            case TRANSACTION_onConnected:
               // Java evaluates arguments left to right, which matches the write order here:
               // device string, two booleans, then an int.
               this.onConnected(data.readString(), data.readInt() != 0, data.readInt() != 0, data.readInt());
               break;
            case TRANSACTION_onConnectFailed:
               this.onConnectFailed(data.readInt());
               break;
            case TRANSACTION_onDisconnected:
               this.onDisconnected();
               break;
            case TRANSACTION_onConnectStateChanged:
               this.onConnectStateChanged();
               break;
            case TRANSACTION_onShareStateChanged:
               this.onShareStateChanged();
               break;
            case TRANSACTION_onOpenResult:
               this.onOpenResult(data.readInt() != 0);
               break;
            case TRANSACTION_onScanResult:
               this.onScanResult(data.readInt() != 0);
               break;
            case TRANSACTION_onWifiEnabled:
               this.onWifiEnabled();
               break;
            case TRANSACTION_onOpenWifi:
               this.onOpenWifi();
               break;
            case TRANSACTION_request:
               this.request(data.readString(), data.readString(), data.readString());
               break;
            case TRANSACTION_receiverSendInfo:
               this.receiverSendInfo(data.readString());
               break;
            case TRANSACTION_onExOne:
               result = this.onExOne(data.readString(), data.readString());
               break;
            case TRANSACTION_onExTwo:
               result = this.onExTwo(data.readString(), data.createByteArray());
               break;
            // Only code 15 (onIsAutoStatus) can reach default, since the range check above sent
            // every other code elsewhere.
            default:
               boolean reverse = data.readInt() != 0;
               boolean send = data.readInt() != 0;
               boolean receive = data.readInt() != 0;
               this.onIsAutoStatus(reverse, send, receive, readDevice(data));
               break;
         }
         reply.writeNoException();
         // Only the two value-returning methods append their result string after the header.
         if (code == TRANSACTION_onExOne || code == TRANSACTION_onExTwo) {
            reply.writeString(result);
         }
         return true;
      }
   }
}
