/*
 * Reads a whole text file into one string and extracts the last segment of a slash-separated path.
 */
package com.vivo.vcodetransfer.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import vivo.util.a;

/**
 * 文件读写工具类
 */
public class FileUtil {
    /**
     * Returns null when the file is missing or reading fails, logging the failure under tag. Lines
     * are concatenated with no separator, so "a\nb\n" becomes "ab".
     */
    public static String readFile(String tag, File file) {
        if (!file.exists()) {
            return null;
        }

        BufferedReader reader = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(file);
            reader = new BufferedReader(fileReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }

            return stringBuilder.toString();
        } catch (Exception e) {
            a.c(tag, "", e);
        } finally {
            IoUtils.closeQuietly(tag, reader);
            IoUtils.closeQuietly(tag, fileReader);
        }
        return null;
    }

    /**
     * Returns the text after the last '/'. "a/b.txt" gives "b.txt", a path without '/' (index -1)
     * is returned whole, and an empty path or one ending in '/' gives null.
     */
    public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        int index = filePath.lastIndexOf("/");
        if (index < filePath.length() - 1) {
            return filePath.substring(index + 1);
        }
        return null;
    }
}
