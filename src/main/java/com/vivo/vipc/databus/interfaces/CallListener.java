/*
 * Receives send-status codes, SYNC_SEND_FAILED or SYNC_SEND_SUCCESS, once a call is dispatched.
 */
package com.vivo.vipc.databus.interfaces;

public abstract class CallListener {
    public abstract void onCallStatus(int status);

    public interface CallStatus {
        int SYNC_SEND_FAILED = 1;
        int SYNC_SEND_SUCCESS = 2;
    }
}
