/*
 * Deletes files from several fixed and configurable storage folders. run first clears old received
 * files whose names match known markers, then expired files in rcvdPath. It then removes the whole
 * old diagnosis directory tree regardless of age, and finally expired files in both phone log
 * folders. Expiry comes from shouldDelete, comparing each file's last-modified time against
 * Config.overTime. clearRcvd and clearPath check only top-level regular files and catch and log
 * their own exceptions.
 */
package com.vivo.vsync.sdk.util;

import com.vivo.vsync.sdk.LinkLogger;

import java.io.File;

public class DeviceFileManager {

    public static final String TAG = "DeviceFileManager";
    /**
     * Holds the expiry window read by shouldDelete; changing overTime changes which files count as
     * expired.
     */
    public Config config = new Config();

    /**
     * Created eagerly when the class loads, and getInstance always returns this same object.
     */
    public static DeviceFileManager sFileClearManager = new DeviceFileManager();

    public String rcvdOldPath = "/sdcard/rcvd/";
    public String diagnosisPathOld = "/sdcard/test/upload/3800";
    public String diagnosisPathNew = "/sdcard/test/upload/3800";
    public String phoneLogPath = "";
    public String phoneLogOldPath = "/sdcard/Download/log/";
    public String rcvdPath = "";

    public static DeviceFileManager getInstance() {
        return sFileClearManager;
    }

    /**
     * Deletes only files in rcvdOldPath that are both expired and accepted by isOurFile. A missing
     * folder or a non-directory makes listFiles return null, which ends the call.
     */
    private void clearRcvd() {
        LinkLogger.i(TAG, "clearRcvd");
        try {
            File absoluteFile = new File(rcvdOldPath);
            File[] files = absoluteFile.listFiles();
            if (null == files) {
                return;
            }
            for (File file : files) {
                if (file.isFile() && shouldDelete(file)) {
                    String name = file.getName();
                    if (isOurFile(name)) {
                        LinkLogger.i(TAG, "clearRcvd");
                        deleteFile(file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LinkLogger.e(TAG, "clearPath:" + e);
        }
    }


    /**
     * Matches by case-sensitive substring anywhere in the name, so "old_music_list.bin" matches
     * while "Music_List.bin" does not.
     */
    public boolean isOurFile(String name) {
        if (name.contains("appsynchealth")) {
            return true;
        }
        if (name.contains("buried_point")) {
            return true;
        }
        if (name.contains("music_list")) {
            return true;
        }
        if (name.contains("excep_to_cloud")) {
            return true;
        }
        if (name.contains("sport_sync_temp")) {
            return true;
        }
        if(name.contains("log.tar")){
            return true;
        }
        return false;
    }

    /**
     * Unlike clearRcvd, this deletes every expired regular file in the folder with no name filter.
     * Subdirectories are left untouched.
     */
    private void clearPath(String path) {
        LinkLogger.i(TAG, "clearPath:" + path);
        try {
            File absoluteFile = new File(path);
            File[] files = absoluteFile.listFiles();
            if (null == files) {
                return;
            }
            for (File file : files) {
                if (file.isFile() && shouldDelete(file)) {
                    deleteFile(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LinkLogger.e(TAG, "clearPath:" + e);
        }
    }


    /**
     * Only exceptions thrown by File.delete reach the catch; its boolean result is discarded.
     */
    private void deleteFile(File file) {
        LinkLogger.i(TAG, "deleteFile:" + file.getAbsolutePath());
        try {
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
            LinkLogger.e(TAG, "deleteFile:", e);
        }
    }

    /**
     * A file is expired when more than overTime milliseconds have passed since its last
     * modification. With the default 864,000,000 ms, a file modified eleven days ago is deleted
     * and one modified nine days ago is kept. Null or missing files return false.
     */
    public boolean shouldDelete(File file) {
        if (null != file && file.exists()) {
            long overTime = config.overTime;
            if (System.currentTimeMillis() - file.lastModified() > overTime) {
                LinkLogger.i(TAG, "文件过期:" + file.getName());
                LinkLogger.i(TAG, "文件过期 file.lastModified():" + file.lastModified());
                return true;
            }
        }
        return false;
    }


    public class Config {
        /**
         * Ten days in milliseconds: 10 × 24 × 60 × 60 × 1000 = 864,000,000. The L suffix makes the
         * last multiplication long.
         */
        public long overTime = 10 * 24 * 60 * 60 * 1000L;
    }


    /**
     * Deletes contents before the directory itself, because File.delete fails on a non-empty
     * directory. Subdirectories are handled by recursion. Unlike the other cleaners, it ignores
     * file age and has no try/catch.
     */
    public static void deleteDirWithFile(File dir) {
        LinkLogger.i(TAG, "deleteDirWithFile");
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDirWithFile(file);
            }
        }
        dir.delete();
    }

    /**
     * The order of steps is fixed, and the diagnosis folder is removed whole while the other
     * folders lose only expired files.
     */
    public void run() {
        LinkLogger.i(TAG, "run");
        clearRcvd();
        clearPath(rcvdPath);
        deleteDirWithFile(new File(diagnosisPathOld));
        clearPath(phoneLogPath);
        clearPath(phoneLogOldPath);
    }

}
