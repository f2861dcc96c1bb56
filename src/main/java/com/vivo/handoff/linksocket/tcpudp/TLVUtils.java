/*
 * Parses a byte array that holds exactly one TLV frame. A null result means the array is too short
 * for the header, or its length field disagrees with the bytes that follow.
 */
package com.vivo.handoff.linksocket.tcpudp;

/**
 * TLV 帧：type(4, 小端) + length(4, 小端) + value(length)
 */
public class TLVUtils {
    public static final int HEADER_SIZE = 8;

    public static class TLVSection {
        public int type;
        public int length;
        public byte[] valueBytes;
    }

    public static TLVSection getTVLSection(byte[] data) {
        if (data == null || data.length < HEADER_SIZE) {
            return null;
        }
        TLVSection section = new TLVSection();
        section.type = readIntLittle(data, 0);
        section.length = readIntLittle(data, 4);
        // A 12-byte array passes only with length 4.
        if (section.length < 0 || section.length != data.length - HEADER_SIZE) {
            return null;
        }
        section.valueBytes = new byte[section.length];
        System.arraycopy(data, HEADER_SIZE, section.valueBytes, 0, section.length);
        return section;
    }

    private static int readIntLittle(byte[] data, int offset) {
        // Masking each byte with 0xFF stops sign extension; byte 0 is lowest, so bytes 01 00 00 00
        // read as 1.
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16
                | (data[offset + 3] & 0xFF) << 24;
    }
}
