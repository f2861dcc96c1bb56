/*
 * Callback that receives a numeric error code and a readable message.
 */
package com.vivo.vipc.databus.interfaces;

public interface IOnError {
    void onError(int errorCode, String errorMsg);
}
