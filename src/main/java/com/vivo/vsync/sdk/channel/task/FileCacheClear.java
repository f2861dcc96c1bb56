/*
 * Deletes stale files from one directory on a background executor. execute submits clearPath for
 * the configured path, which removes each direct regular file that shouldDelete judges expired and
 * leaves subdirectories untouched. deleteDirWithFile is a separate static helper that removes a
 * whole directory tree.
 */
package com.vivo.vsync.sdk.channel.task;

import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.util.ExecutorCache;

import java.io.File;

/**
 * 文件缓存清除
 */
public class FileCacheClear {
    public static final String TAG = "FileCacheClear";
    public String    clearPath;
    /**
     * Age limit in milliseconds, compared against the current time minus lastModified.
     */
    public long overTime;

    /**
     * @param clearPath 清理的路径
     * @param overTime  过期时长，单位毫秒
     */
    public FileCacheClear(String clearPath, long overTime) {
        this.clearPath = clearPath;
        this.overTime = overTime;
    }

    final void clearPath(String path) {
        LinkLogger.i(TAG, "clearPath:" + path);
        try {
            File dir = new File(path);
            // listFiles returns null when the path is not a readable directory, and then nothing
            // is done.
            File[] files = dir.listFiles();
            if (files == null) {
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


    public static void deleteDirWithFile(File dir) {
        LinkLogger.i(TAG, "deleteDirWithFile");
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        // Recurses depth first so each subdirectory is emptied before its own delete, because
        // File.delete cannot remove a non-empty directory.
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteDirWithFile(file);
        }
        dir.delete();
    }

    private void deleteFile(File file) {
        LinkLogger.i(TAG, "deleteFile:" + file.getAbsolutePath());
        try{
            file.delete();
        }catch (Exception e){
            e.printStackTrace();
            LinkLogger.e(TAG,"deleteFile:",e);
        }

    }

    public void execute() {
        LinkLogger.i(TAG, "execute");
        ExecutorCache.getInstance().getTaskExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    clearPath(clearPath);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A file is kept only when its age is between 0 and overTime inclusive. With overTime 60000,
     * an age of 30000 keeps it and an age of 90000 deletes it. A lastModified 5000 ms in the
     * future gives an age of -5000, so that file is deleted too.
     */
    public boolean shouldDelete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if ( System.currentTimeMillis() - file.lastModified() <= overTime &&
                System.currentTimeMillis() - file.lastModified() >= 0){
            return false;
        }else {
            LinkLogger.i(TAG, "文件过期:" + file.getName());
            LinkLogger.i(TAG, "文件过期 file.lastModified():" + file.lastModified());
        }
        return true;
    }
}
