/*
 * Helpers for copying packaged assets out to the filesystem and for changing POSIX permission
 * bits. copyAssets lists the source path through the AssetManager. It treats an empty listing as a
 * single file and streams it out with extractAsset; otherwise it creates the destination folder
 * and recurses into each entry. The create helpers report existence or creation as a boolean, and
 * setPermissions wraps Os.chmod and Os.chown and returns an errno-style int. Every method is
 * static, and failures are logged and reported rather than thrown.
 */
package com.vivo.vipc.internal.producer.utils;

import android.content.Context;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;

import com.vivo.vipc.internal.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class VipcFileUtils {
    private static final String TAG = "VipcFileUtils";

    /**
     * Permission bits in octal, in the POSIX mode layout: one digit each for user, group and
     * others, with read 4, write 2 and execute 1 inside each digit.
     */
    public static final int S_IRWXU = 00700;
    public static final int S_IRUSR = 00400;
    public static final int S_IWUSR = 00200;
    public static final int S_IXUSR = 00100;

    public static final int S_IRWXG = 00070;
    public static final int S_IRGRP = 00040;
    public static final int S_IWGRP = 00020;
    public static final int S_IXGRP = 00010;

    public static final int S_IRWXO = 00007;
    public static final int S_IROTH = 00004;
    public static final int S_IWOTH = 00002;
    public static final int S_IXOTH = 00001;

    /**
     * Read and write for user, group and others, with no execute: octal 0666.
     */
    public static final int S_GLOBAL_ACCESSIBLE = S_IRUSR | S_IWUSR | S_IRGRP | S_IWGRP
            | S_IROTH | S_IWOTH;
    // 复制asset里的文件到指定文件夹
    public static void copyAssets(Context context, String srcPath, String destDirPath) {
        try {
            // An empty destination stops the copy before anything is listed; nothing is returned,
            // so callers only see this in the log.
            if (TextUtils.isEmpty(destDirPath)) {
                LogUtils.d(TAG, "copyAssets: invalid dest path");
                return;
            }

            LogUtils.pii(TAG, "copyAssets: srcPath:" + srcPath);
            LogUtils.pii(TAG, "copyAssets: destDirPath:" + destDirPath);

            // A null or empty source becomes the empty string, which the listing and the recursion
            // below treat as the assets root.
            if (TextUtils.isEmpty(srcPath)) {
                srcPath = "";
            }

            String[] fileNames = context.getAssets().list(srcPath);
            LogUtils.pii(TAG, "copyAssets: fileNames:" + Arrays.toString(fileNames));

            if (fileNames == null) {
                LogUtils.d(TAG, "copyAssets: files name invalid");
                return;
            }
            // 此处为文件
            if(fileNames.length <= 0) {
                // An empty listing is taken to mean a file, and an existing destination is kept
                // and never overwritten. Example: srcPath "vipc/a" with destDirPath "/dst/a"
                // streams that asset into /dst/a.
                LogUtils.pii(TAG, "copyAssets: src is a file");
                File file = new File(destDirPath);
                if(file.exists()){
                    LogUtils.d(TAG, "copyAssets: file already exist, skip copy");
                    return;
                }
                extractAsset(context, srcPath, file);
                return;
            }

            //此处为文件夹
            LogUtils.pii(TAG, "copyAssets: src is a folder");
            // For a folder, destDirPath names the directory itself, and each child's destination
            // is built by appending its name.
            boolean mkdirOK = createDirsIfNeed(destDirPath);
            if(!mkdirOK){
                LogUtils.d(TAG, "copyAssets: create dest folder failed");
                return;
            }
            for (String fileName : fileNames) {
                // At the root the entry name is used bare, so the asset path gets no leading
                // separator. For example, entry "x" under "vipc" recurses with "vipc/x" and
                // "<dest>/x".
                if (TextUtils.isEmpty(srcPath)) {
                    LogUtils.pii(TAG, "copyAssets: src is root folder");
                    copyAssets(context, fileName, destDirPath + File.separator + fileName);
                } else { // deep into foreach folder
                    LogUtils.pii(TAG, "copyAssets: src is sub folder");
                    copyAssets(context, srcPath + File.separator + fileName, destDirPath + File.separator + fileName);
                }
            }
        }catch (Exception e){
            // Any exception, including an IOException from the listing, ends only this call; a
            // failure inside a recursive call is caught there, so the parent loop goes on to the
            // next sibling.
            LogUtils.e(TAG, "failed to copyAssets", e);
        }
    }

    /**
     * 创建文件夹
     */
    public static boolean createDirsIfNeed(File file){
        boolean ret = false;
        if(file == null){
            LogUtils.d(TAG, "createDirsIfNeed: file null");
        }else{
            // Returns true whenever something already exists at the path, without checking that it
            // is a directory; otherwise it returns the result of mkdirs.
            if(file.exists()){
                ret = true;
                LogUtils.d(TAG, "createDirsIfNeed: dir exists");
            }else{
                try{
                    ret = file.mkdirs();
                }catch (SecurityException e){
                    LogUtils.e(TAG, "failed to create dirs", e);
                }
            }
            LogUtils.d(TAG, "createDirsIfNeed: dirsCreated ="+ret);
        }
        return ret;
    }

    public static boolean createDirsIfNeed(String path){
        LogUtils.pii(TAG, "createDirsIfNeed: path="+ path);
        boolean ret = false;
        // A null or empty path returns false without touching the filesystem.
        if(TextUtils.isEmpty(path)){
            return ret;
        }else{
            ret = createDirsIfNeed(new File(path));
        }
        return ret;
    }

    /**
     * 创建文件
     */
    public static boolean createFileIfNeed(File file){
        boolean ret = false;
        if(file == null){
            LogUtils.d(TAG, "createFileIfNeed: file null");
        }else{
            // An existing file counts as success. createNewFile may return false, throw
            // IOException (for example when the parent is missing) or throw SecurityException;
            // each of these ends in false.
            if(file.exists()){
                ret = true;
                LogUtils.d(TAG, "createFileIfNeed: file exists");
            }else{
                try{
                    ret = file.createNewFile();
                }catch (IOException | SecurityException e){
                    LogUtils.e(TAG, "failed to create file : " + file.getAbsolutePath(), e);
                }
            }
            LogUtils.d(TAG, "createFileIfNeed: fileCreated ="+ret);
        }
        return ret;
    }

    public static boolean createFileIfNeed(String path){
        LogUtils.pii(TAG, "createFileIfNeed: path="+ path);
        boolean ret = false;
        if(TextUtils.isEmpty(path)){
            return ret;
        }else{
            ret = createFileIfNeed(new File(path));
        }
        return ret;
    }

    public static boolean extractAsset(Context context, String assetName, File dstFile) {
        if(TextUtils.isEmpty(assetName) || dstFile == null){
            LogUtils.d(TAG, "extractAsset: invalid param");
            return false;
        }
        LogUtils.pii(TAG, "extractAsset: assetName="+ assetName);
        BufferedOutputStream bufferedOutputStream = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(assetName);
            // FileOutputStream creates or truncates dstFile; if the parent directory does not
            // exist, the IOException path returns false.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(dstFile));
            byte[] buffer = new byte[8192];
            int count = 0;
            while ((count = inputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, count);
            }
            inputStream.close();
            bufferedOutputStream.close();
            LogUtils.pii(TAG, "success to extractAsset");
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "failed to extractAsset", e);
            // Each stream is closed in its own try, so an error closing one still lets the other
            // close; close errors are dropped.
            try {
                if(inputStream != null){
                    inputStream.close();
                }
            } catch (IOException ex) {
            }
            try {
                if(bufferedOutputStream!=null){
                    bufferedOutputStream.close();
                }
            } catch (IOException ex) {
            }
        }
        return false;
    }

    public static int setPermissions(File file, int mode, int uid, int gid) {
        if(file == null || !file.exists()){
            LogUtils.d(TAG, "setPermissions: file invalid");
            return -1;
        }else{
            return setPermissions(file.getAbsolutePath(), mode, uid, gid);
        }
    }

    public static int setPermissions(String path, int mode) {
        // Passing -1 for both ids skips the chown step, so only the mode changes.
        return setPermissions(path, mode, -1, -1);
    }

    public static int setPermissions(String path, int mode, int uid, int gid) {
        LogUtils.pii(TAG, "setPermissions: path="+path +" mode="+mode +" uid="+uid +" gid="+gid);
        // Returns 0 on success, -1 for an empty path, and otherwise the errno of the failed chmod
        // or chown; chown is not tried once chmod fails.
        if(TextUtils.isEmpty(path)){
            return -1;
        }else{
            try {
                Os.chmod(path, mode);
            } catch (ErrnoException e) {
                LogUtils.w(TAG, "failed to chmod " + mode + "(" + path +") " );
                return e.errno;
            }

            // Negative ids are passed through to chown, where -1 leaves that owner or group
            // unchanged.
            if (uid >= 0 || gid >= 0) {
                try {
                    Os.chown(path, uid, gid);
                } catch (ErrnoException e1) {
                    LogUtils.w(TAG, "failed to chmod(" + path + ")");
                    return e1.errno;
                }
            }
            return 0;
        }
    }
}
