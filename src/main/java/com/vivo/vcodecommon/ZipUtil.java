/*
 * Compresses bytes with GZIP and reverses it for data carried in a String whose characters each
 * hold one byte.
 */
package com.vivo.vcodecommon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class ZipUtil {

    private static final int ZIP_LENGTH = 256;

    private ZipUtil() {
    }

    public static byte[] compress(byte[] bytes) throws IOException {
        if (bytes == null || bytes.length == 0) {
            // Empty or null input gives null rather than an empty GZIP stream.
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(bytes);
        // Closing finishes the deflater and writes the GZIP trailer before the buffer is read out.
        gzip.close();
        gzip.finish();
        return out.toByteArray();
    }

    public static byte[] uncompress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ISO-8859-1 maps each character 0-255 to exactly one byte, so the string must hold the
        // compressed bytes one per character.
        ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[ZIP_LENGTH];
        int n;
        // read returns -1 only at the end of the stream, so the loop drains all decompressed data
        // in 256-byte chunks.
        while ((n = gunzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
