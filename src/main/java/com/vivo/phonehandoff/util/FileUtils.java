/*
 * Reads up to buffer.length bytes from a file, starting at a byte offset, and returns the count
 * read. If the file cannot be opened or the read fails, it returns 0.
 */
package com.vivo.phonehandoff.util;

import java.io.File;
import java.io.RandomAccessFile;

public class FileUtils {

    public static int readLengthByte(String fileName, long offset, byte[] buffer) {

        RandomAccessFile aFile = null;
        try {
            aFile = new RandomAccessFile(new File(fileName), "r");
        } catch (Exception e) {
            return 0;
        }
        try {
            aFile.seek(offset);
            // read returns -1 when offset is at or past the end of the file, and that -1 is passed
            // through unchanged; an empty buffer gives 0.
            return aFile.read(buffer);
        } catch (Exception e) {
            // ignore the exception
        } finally {
            try {
                aFile.close();
            } catch (Exception e) {
                //ignore the exception
            }
        }
        return 0;
    }
}
