/*
 * Encodes bytes as uppercase hex, two characters per byte; null input gives null, and an empty
 * array gives an empty string.
 */
package com.vivo.aiengine.find.device.sdk.impl.util;

/**
 * 十六进制编码
 */
public class HexUtils {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public static String encode2Hex(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking after the shift strips sign extension; for example, byte 0xA5 (-91) gives
            // indices 10 and 5, so "A5".
            builder.append(DIGITS[(b >> 4) & 0xF]).append(DIGITS[b & 0xF]);
        }
        return builder.toString();
    }
}
