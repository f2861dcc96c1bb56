/*
 * Feeds raw chunks from the link into one PieceData at a time. When the piece reports it is
 * complete, hands the piece and its sender to the callback, then clears it so the next chunk
 * starts a new message. Chunks of different messages must not interleave through one instance, and
 * the callback must be set before a message completes.
 */
package com.vivo.vsync.sdk.channel.protocol;

import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.channel.RemoteInfo;

public class ProtocolAssembler {

    public static final String TAG = "ProtocolAssembler";

    public Callback callback;

    public PieceData pieceData;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void readData(RemoteInfo remoteInfo, byte[] readData) {
        LinkLogger.d(TAG, "readData");
        if (pieceData == null) {
            pieceData = new PieceData();
        }
        if (pieceData.readData(readData)) {
            callback.onReceiveData(remoteInfo, pieceData);
            pieceData = null;
        } else {
            LinkLogger.d(TAG, "readData not finish");
        }

    }

    public interface Callback {
        void onReceiveData(RemoteInfo remoteInfo, PieceData pieceData);
    }
}
