/*
 * Turns bytes into uppercase hex text and packs an int to and from four little-endian bytes.
 */
package com.vivo.vsync.sdk.util;

/**
 * 字节工具：小端整数与十六进制文本
 */
public class Util {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String toHexString(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking after the shift drops sign extension, so byte -1 prints as FF.
            builder.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return builder.toString();
    }

    public static byte[] intToBytesLittle(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static int bytesToIntLittle(byte[] data) {
        // Reads only the first four bytes, least significant first: bytes 01 00 00 00 give 1, and
        // an array shorter than four throws.
        return (data[0] & 0xFF) | (data[1] & 0xFF) << 8 | (data[2] & 0xFF) << 16 | (data[3] & 0xFF) << 24;
    }
}
