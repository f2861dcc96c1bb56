/*
 * Keeps a process-wide registry of in-flight receive tasks keyed by task id, holds the directory
 * where received files are stored, and copies incoming streams into each task's target file. A
 * receiving task registers a ProcessFile with createProcessFile or addProcessFile and sets its
 * file. writeFile then copies the stream into that file, tells the file's transfer listener
 * whether it succeeded or failed, and drops the task from the map. The static CRC helpers compute
 * CRC-32 over a file or a stream and reduce it to its top 16 bits as a decimal string, which
 * callers compare against the sender's check value.
 */
package com.vivo.vsync.sdk.channel.task;

import android.text.TextUtils;

import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.channel.ProcessFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

public class FileManager {
    public static final String TAG = "FileManager";
    public static final String FINISH = "finish";
    public static final String TEMP = "temp";
    /**
     * Default directory used until setFileCachePath replaces it; the cleanup task is started by
     * setFileCachePath, not by this default.
     */
    public String cachePath = "/sdcard/rcvd/";
    /**
     * 5天清理时间
     */
    public long overTime = 5 * 24 * 60 * 60 * 1000;
    /**
     * Concurrent map, so tasks on different threads can register, look up and remove entries;
     * writeFile finds the destination file through this map by taskId, so the entry must be
     * present before writing.
     */
    public ConcurrentHashMap<String, ProcessFile> taskFileMap = new ConcurrentHashMap<>();
    public static FileManager fileManager;

    public FileCacheClear fileCacheClear;

    private FileManager() {

    }

    public static FileManager getInstance() {
        return SingletonInstance.instance;
    }

    /**
     * Holder class: the instance is built the first time getInstance touches this class, and JVM
     * class initialization runs that construction once.
     */
    public static class SingletonInstance {
        public static FileManager instance = new FileManager();
    }

    public void addProcessFile(String taskId, ProcessFile processFile) {
        taskFileMap.put(taskId, processFile);
    }

    public void removeProcessFile(String taskId) {
        taskFileMap.remove(taskId);
    }

    /**
     * Returns the entry already registered for taskId, or creates, tags and registers a new one,
     * so repeated calls with the same id return the same object while it stays in the map.
     */
    public ProcessFile createProcessFile(String taskId) {
        ProcessFile processFile = taskFileMap.get(taskId);
        if (processFile == null) {
            processFile = new ProcessFile();
            processFile.taskId = taskId;
            taskFileMap.put(taskId, processFile);
        }
        return processFile;
    }

    /**
     * 设置文件缓存目录
     * 根据系统情况判断路径是否有效
     */
    public boolean setFileCachePath(String filePath) {
        LinkLogger.d(TAG, "setFileCachePath:" + filePath);
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // Cleanup starts once, on the first non-empty path, with that path and overTime
        // (5*24*60*60*1000 = 432,000,000 ms, which still fits in int arithmetic); later calls
        // change cachePath but do not start cleanup for the new directory.
        if (fileCacheClear == null) {
            fileCacheClear = new FileCacheClear(filePath, overTime);
            fileCacheClear.execute();
        }
        this.cachePath = filePath;
        try {
            File cachePathFile = new File(cachePath);
            boolean exist = cachePathFile.exists();
            if (!exist) {
                // mkdir creates only the last path segment, so it returns false when a parent
                // directory is missing; the returned flag is true only if the directory already
                // existed or was just created.
                exist = cachePathFile.mkdir();
                if (!exist) {
                    LinkLogger.e(TAG, "setFileCachePath cachePathFile.mkdir() false!!");
                }
            } else {
                LinkLogger.d(TAG, "setFileCachePath exists");
            }
            return exist;
        } catch (Exception e) {
            LinkLogger.e(TAG, "setFileCachePath", e);
            return false;
        }
    }

    public String getFileDir() {
        return cachePath;
    }

    /**
     * Example: filePath "/a/b/photo.jpg" with cache directory "/sdcard/rcvd/" gives
     * "/sdcard/rcvd/photo.jpg".
     */
    public String getLocalFilePath(String filePath, String checkValueHex) {
        File file = new File(filePath);
        String name = file.getName();
        String finishName = getFinishName(name, checkValueHex);
        File destFile = new File(getFileDir(), finishName);
        return destFile.getPath();
    }

    /**
     * Example: name "dir/photo.jpg" with check value "4660" gives "4660#temp#photo.jpg"; the outer
     * getName strips any directory parts that a separator inside checkValueHex would add.
     */
    public static String getTempName(String name, String checkValueHex) {
        return new File(checkValueHex + "#temp#" + new File(name).getName()).getName();
    }

    /**
     * Drops directory parts from the sender's name, so "a/b/photo.jpg" becomes "photo.jpg".
     */
    public static String getFinishName(String name, String checkValueHex) {
        return new File(name).getName();
    }

    public boolean isCachePathValid() {
        return !TextUtils.isEmpty(cachePath);
    }

    public File getUriCopyFilePath(String fileName) {

        return new File(getFileDir(), fileName);
    }

    /**
     * Copies in 20 KB chunks until read returns -1, then reports success; an IOException deletes
     * the partial file and reports FILE_IO_EXCEPTION; both streams are closed in finally, and the
     * map entry is removed after success, failure or a caught exception alike.
     */
    public void writeFile(ProcessFile source, InputStream inputStream) {
        LinkLogger.i(TAG, "writeFile taskId:" + source);
        if (inputStream == null) {
            LinkLogger.e(TAG, "inputStream is null.");
        }
        try {
            // The file comes from the registered entry, not from source; if the task is not
            // registered or has no file, a NullPointerException reaches the outer catch, no
            // listener callback runs, and the entry is still removed.
            File destFile = taskFileMap.get(source.taskId).file;
            LinkLogger.d(TAG, "writeFile:" + destFile);
            if (destFile != null) {
                LinkLogger.d(TAG, "writeFile path:" + destFile.getPath());
            }

            File parentFile = new File(destFile.getParent());
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            // createNewFile returns false when the file already exists; the FileOutputStream below
            // truncates it, so writing always starts from byte zero.
            destFile.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(destFile);
            InputStream in = inputStream;
            try {
                byte[] buf = new byte[1024 * 20];
                int len;
                while (true) {
                    LinkLogger.d(TAG, "in.read(buf) before read:" + in);
                    len = in.read(buf);
                    LinkLogger.d(TAG, "in.read(buf):" + len);
                    // -1 marks end of stream; onSuccess is called here, inside the loop, before
                    // the finally block closes either stream.
                    if (len != -1) {
                        outputStream.write(buf, 0, len);
                    } else {
                        LinkLogger.d(TAG, "after write");
                        if (source.onFileTransferListener != null) {
                            source.onFileTransferListener.onSuccess(source);
                        } else {
                            LinkLogger.e(TAG, "after write file onFileTransferListener = null");
                        }
                        LinkLogger.d(TAG, "after write file");
                        break;
                    }
                }
            } catch (IOException e) {
                LinkLogger.e(TAG, "copyFile error", e);
                // Removes the incomplete file so a later existence or CRC check does not see
                // partial data.
                if (!destFile.delete()) {
                    LinkLogger.e(TAG, "copyFile delete incomplete file false");
                }
                if (source.onFileTransferListener != null) {
                    source.onFileTransferListener.onFail(source, ErrorCode.FILE_IO_EXCEPTION);
                }
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            LinkLogger.e(TAG, "writeFile", e);
        }
        removeProcessFile(source.taskId);
    }

    public static String getFileCrc(InputStream inputStream) {
        LinkLogger.d(TAG, "getFileCrc inputStream:" + inputStream);
        String fileCrc = null;
        try {
            long crc = crc32(inputStream);
            // Keeps the top 16 bits: for example 0x12345678 becomes 0x1234, rendered as "4660";
            // the value is always in 0..65535, so the int cast cannot go negative. The stream is
            // left open for the caller to close.
            fileCrc = String.valueOf((int) (crc >>> 16));
        } catch (Exception e) {
            LinkLogger.e(TAG, "getFileCrc crc32 exception", e);
        }
        LinkLogger.i("getFileCrc:" + fileCrc);
        return fileCrc;
    }

    public static String getFileCrc(File file) {
        LinkLogger.d(TAG, "getFileCrc file:" + file);
        String fileCrc = null;
        try {
            // crc32(File) returns -1 only when opening or reading fails, which lets this method
            // return null in that case.
            if (crc32(file) == -1){
                return null;
            }
            long crc = crc32(file);
            fileCrc = String.valueOf((int) (crc >>> 16));
        } catch (Exception e) {
            LinkLogger.e(TAG, "getFileCrc crc32 exception", e);
        }
        LinkLogger.i("getFileCrc:" + fileCrc);
        return fileCrc;
    }

    /**
     * Reads until end of stream and does not close it; IOExceptions propagate to the caller.
     */
    public static long crc32(InputStream fis) throws IOException {
        //CRC32是被用作校验数据是否被修改的，
        //相同数值可以保证CRC的值是相同的，
        //但是不能保证不同的数值其CRC值就一定不能相同
        CRC32 crc32 = new CRC32();
        int cnt;
        byte[] buf = new byte[1024];
        while ((cnt = fis.read(buf)) != -1) { //对输入流进行crc编码
            crc32.update(buf, 0, cnt);
        }
        return crc32.getValue();
    }

    /**
     * CRC-32 values lie in 0..0xFFFFFFFF, so the -1 returned on failure cannot be confused with a
     * real checksum.
     */
    public static long crc32(File file) {
        CRC32 crc32 = new CRC32();
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file)); //打开文件输入流
            int cnt;
            byte[] buf = new byte[1024];
            try {
                while ((cnt = inputStream.read(buf)) != -1) { //对输入流进行crc编码
                    crc32.update(buf, 0, cnt);
                }
                return crc32.getValue();
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                // If opening the file failed, inputStream is null and this close throws a
                // NullPointerException, which the catch below swallows.
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
