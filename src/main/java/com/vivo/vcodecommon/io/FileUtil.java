/*
 * Reads and writes whole files and line lists in UTF-8, creating parent directories before
 * writing. Readers and writeFile log their failures and report them as null or false, while
 * copyFile throws IOException to its caller. Line reading goes through one helper that either
 * keeps every matching line or stops at the first line.
 */
package com.vivo.vcodecommon.io;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * 文件读写工具类
 */
public final class FileUtil {
    private static final String TAG = RuleUtil.genTag(FileUtil.class);

    private FileUtil() {
    }

    /**
     * 将输入流写入目录dir下的文件name
     *
     * @return 文件路径
     */
    public static String copyFile(InputStream in, File dir, String name) throws IOException {
        // The directory must exist or be creatable; otherwise copying fails before any file is
        // opened.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        File file = new File(dir, name);
        FileOutputStream out = null;
        try {
            // Opening truncates any existing file of that name. The input stream is never closed
            // here; the caller owns it.
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // read may return fewer bytes than the buffer holds, so only len bytes are written
            // each pass; 20000 bytes might arrive as 8192, 8192 and 3616.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            IoUtil.closeQuietly(out);
        }
        return file.getAbsolutePath();
    }

    public static boolean deleteFile(File file) {
        // False for null, for a missing path, and when deletion fails.
        return file != null && file.exists() && file.delete();
    }

    public static byte[] readFileData(File file) {
        // Directories and missing paths give null; otherwise the whole file is loaded into memory.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            LogUtil.e(TAG, "readFileData error " + e.getMessage());
            return null;
        }
    }

    public static String readFile(File file) {
        byte[] data = readFileData(file);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static boolean writeFile(File file, String content) {
        if (file == null || content == null) {
            return false;
        }
        File parent = file.getParentFile();
        // Parents are created only when missing; an existing file is truncated, not appended to.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
            writer.write(content);
            writer.flush();
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "writeFile error " + e.getMessage());
            return false;
        } finally {
            IoUtil.closeQuietly(writer);
        }
    }

    public static String readFirstLine(File file) {
        ArrayList<String> lines = readLines(file, null, true);
        // An empty file gives an empty list and therefore null, the same result as a read failure.
        return lines == null || lines.isEmpty() ? null : lines.get(0);
    }

    /**
     * @return 包含keyWord的行，读取失败为null
     */
    public static ArrayList<String> getMatchedLines(File file, String keyWord) {
        // A readable file with no matches returns an empty list, unlike the null returned on
        // failure.
        return readLines(file, keyWord, false);
    }

    private static ArrayList<String> readLines(File file, String keyWord, boolean firstOnly) {
        // A directory passes this check, but opening it then throws and the method returns null.
        if (file == null || !file.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            ArrayList<String> lines = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                // A null keyword keeps every line; readLine has already stripped the line
                // terminators.
                if (keyWord == null || line.contains(keyWord)) {
                    lines.add(line);
                    if (firstOnly) {
                        break;
                    }
                }
            }
            return lines;
        } catch (IOException e) {
            LogUtil.e(TAG, "read error " + e.getMessage());
            return null;
        } finally {
            IoUtil.closeQuietly(reader);
        }
    }
}
