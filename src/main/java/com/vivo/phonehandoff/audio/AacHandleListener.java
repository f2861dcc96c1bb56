/*
 * Callback that receives one byte array of AAC-encoded audio per call.
 */
package com.vivo.phonehandoff.audio;

public interface AacHandleListener {
    void handleAacData(byte[] aacData);
}
