/*
 * Frames one message as a 5-byte header (a version byte, then the payload length as 4
 * little-endian bytes) followed by the payload. The sender sets data and calls getByteList to cut
 * the frame into MTU-sized chunks. The receiver feeds chunks, in arrival order, to readData on a
 * fresh instance until it returns true.
 */
package com.vivo.vsync.sdk.channel.protocol;

import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PieceData {

    public static final int VERSION = 0;

    public static final String TAG = "PieceData";

    /*
    (1)version(1字节)
    (2)length(4字节,低位在前，高位在后)
    (3)data
     */

    public static final int HEADER_SIZE = 5;

    public static final int LENGTH_SIZE = 4;

    public int version = VERSION;

    /**
     * Payload length: set by pack on the sending side, read from the header on the receiving side.
     */
    public int length;

    /**
     * Write offset into data while chunks are being reassembled.
     */
    public int index;

    public byte[] data;

    /**
     * Example: a 300-byte payload gives a 305-byte frame whose bytes 1 to 4 hold 300, low byte
     * first.
     */
    private byte[] pack() {
        byte[] cacheData = new byte[data.length + HEADER_SIZE];
        cacheData[0] = (byte) version;
        length = data.length;
        LinkLogger.d(TAG, "pack length:" + length);
        byte[] lengthData = Util.intToBytesLittle(length);
        System.arraycopy(lengthData, 0, cacheData, 1, LENGTH_SIZE);
        LinkLogger.d(TAG, "pack length:" + Util.toHexString(lengthData));
        System.arraycopy(data, 0, cacheData, HEADER_SIZE, data.length);
        return cacheData;
    }

    /**
     * Example: with mtu 20 and a 30-byte payload, the frame is 35 bytes, sent as chunks of 20 and
     * 15. mtu must be positive, or startIndex never advances.
     */
    public List<byte[]> getByteList(int mtu) {
        byte[] maxData = pack();
        List<byte[]> list = new ArrayList<byte[]>();

        //位移量
        int startIndex = 0;
        while (startIndex < maxData.length) {
            byte[] dataBuffer = null;
            int leftLen = maxData.length - startIndex;
            if (leftLen > mtu) {
                dataBuffer = new byte[mtu];
            } else {
                dataBuffer = new byte[leftLen];
            }
            System.arraycopy(maxData, startIndex, dataBuffer, 0, dataBuffer.length);
            startIndex += dataBuffer.length;
            list.add(dataBuffer);
        }
        return list;
    }

    /**
     * true: read finish
     */
    public boolean readData(byte[] readData) {
        // A null data marks the first chunk, which must hold the whole 5-byte header. Example: a
        // 20-byte first chunk declaring length 30 copies 15 payload bytes (index 15); a later
        // 15-byte chunk brings index to 30 and completes the message.
        if (data == null) {
            version = readData[0];

            byte[] lenData = new byte[LENGTH_SIZE];
            System.arraycopy(readData, 1, lenData, 0, LENGTH_SIZE);
            length = Util.bytesToIntLittle(lenData);
            LinkLogger.d(TAG, "readData length:" + length);

            data = new byte[length];
            int canReadLen = readData.length - HEADER_SIZE;
            if (canReadLen > 0) {
                System.arraycopy(readData, HEADER_SIZE, data, index, canReadLen);
                index += canReadLen;
                LinkLogger.d(TAG, "readData add length:" + canReadLen + ",index:" + index);
            }
        } else {
            // Chunks after the first are pure payload, appended at index.
            System.arraycopy(readData, 0, data, index, readData.length);
            index += readData.length;
            LinkLogger.d(TAG, "readData add length:" + readData.length + ",index:" + index);
        }
        LinkLogger.d(TAG, "readData now index:" + index + ",length:" + length);
        // Completion needs exact equality of bytes received and declared length.
        if (index == length) {
            LinkLogger.d(TAG, "readData index == length");
            return true;
        }
        return false;
    }

    /**
     * Sending side: length is derived from this array when pack runs.
     */
    public void setData(byte[] data) {
        this.data = data;
    }
}
