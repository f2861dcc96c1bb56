/*
 * Binder contract shared by EventTransferProxy and EventTransferNative: the event calls, the
 * shared-memory holder request and the transaction code each one is sent under. Both sides rely on
 * the same codes and descriptor, so any change here must keep them in step.
 */
package com.vivo.vcodetransfer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.Keep;

import com.vivo.vcodetransfer.ashmemholder.ASharedMemoryHolderCompat;

import java.util.Map;

@Keep
public interface IEventTransfer extends IInterface {
    void singleEvent(String moduleId, String eventId, long beginTime,
                     long endTime, Map map) throws RemoteException;

    void traceEvent(String moduleId, String eventId, Map customId, Map map) throws RemoteException;

    void dataEvent(String moduleId, String eventId, String filePrefix, byte[] data, int dataLen)
            throws RemoteException;

    void dataEventAShMem(String moduleId, String eventId, String filePrefix, byte[] data, int dataLen)
            throws RemoteException;

    /**
     * 简单上报接口
     */
    void simpleEvent(String moduleId, String eventId, String params) throws RemoteException;

    void dispatchEvent(String moduleId, String eventId, Map params) throws RemoteException;

    /**
     * The only call that returns a value, and the only one sent without FLAG_ONEWAY.
     */
    ASharedMemoryHolderCompat getASharedMemoryHolderCompat() throws RemoteException;

    void traceActivityState(Bundle bundle) throws  RemoteException;

    /**
     * Matches the literal token written by the proxy and enforced by the stub.
     */
    String DESCRIPTOR = "com.vivo.vcodetransfer.IEventTransfer";
    /**
     * The name EventTransfer passes to ServiceManager.checkService.
     */
    String VCODE_SERVICE = "vcode";

    /**
     * FIRST_CALL_TRANSACTION is 1, so these codes run from 1 to 7, and traceActivityState uses
     * 101.
     */
    int TRANSACTION_singleEvent = (IBinder.FIRST_CALL_TRANSACTION + 0);
    int TRANSACTION_traceEvent = (IBinder.FIRST_CALL_TRANSACTION + 1);
    int TRANSACTION_dataEvent = (IBinder.FIRST_CALL_TRANSACTION + 2);
    int TRANSACTION_simpleEvent = (IBinder.FIRST_CALL_TRANSACTION + 3);
    int TRANSACTION_dispatchEvent = (IBinder.FIRST_CALL_TRANSACTION + 4);
    int TRANSACTION_dataEventAShMem = (IBinder.FIRST_CALL_TRANSACTION + 5);
    int TRANSACTION_getAshMemHolderCompat = (IBinder.FIRST_CALL_TRANSACTION + 6);
    int TRANSACTION_traceActivityState = (IBinder.FIRST_CALL_TRANSACTION + 100);
}
