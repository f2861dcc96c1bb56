/*
 * Stores module event payloads as files under the app's files directory and trims that directory.
 * copyFile first runs a cleanup when the last recorded clear time is over eight hours away, then
 * writes the bytes only if the config reports enough free storage, reporting each failure to the
 * quality manager as a discard with a numeric code. Cleanup removes files older than seven days
 * and then any beyond the first 1000 listed. Names from buildFileName carry module id, creation
 * time and event id, and getFileName recovers the part after the second underscore.
 */
package com.vivo.vcodeimpl.common;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.FileUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.prefs.CommonPrefs.FileClearPrefs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

public final class ModuleFileUtils {
    private static final String TAG = RuleUtil.genTag(ModuleFileUtils.class);

    private ModuleFileUtils() {

    }

    public static String getModuleDir() {
        // Fixed path under the app's internal files directory; it needs the tracker context to be
        // set.
        return TrackerConfigImpl.getInstance().getContext().getFilesDir() + "/vcode/module_file";
    }

    public static String buildFileName(String moduleId, String eventId) {
        // Module "m1" and event "evt" give "m1_1000_evt" when the clock reads 1000 ms; getFileName
        // keys on the first two underscores, so the event id part may itself contain underscores.
        return moduleId + "_"  + System.currentTimeMillis()+ "_" + eventId ;
    }

    /**
     * 文件命名 : moduleId + 创建时间 + eventId，返回第二个下划线之后的部分
     *
     * @param name 完整文件名
     * @return 截取后的文件名
     */
    public static String getFileName(String name) {
        // Scans for the second underscore: for "m1_42_evt" it stops at index 5 and returns "evt".
        // With fewer than two underscores, or nothing after the second, pos + 1 reaches the length
        // and the fixed error name is returned.
        int moduleCount = 0;
        int pos = name.length();
        char[] chars = name.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '_') {
                moduleCount++;
            }
            if (moduleCount == 2) {
                pos = i;
                break;
            }
        }
        String temp = name.length() > (pos + 1) ? name.substring(pos + 1) : "temp_get_name_error";
        LogUtil.d(TAG, "getFileName = " + temp);
        return temp;
    }

    /**
     * 拷贝文件
     *
     * @param moduleId 模块Id
     * @param data     数据
     * @param fileName 文件名称
     * @return 保存结果，失败时为空字符串
     */
    public static String copyFile(String moduleId, byte[] data, String fileName, String eventId) {
        // Returns the result from FileUtil, or "" when storage is short or any exception is
        // caught; the stream is closed in finally on every path.
        ByteArrayInputStream bais = null;
        File copyFile;
        String dir;
        String saveResult = "";
        try {
            // The absolute difference also triggers cleanup when the stored clear time lies ahead
            // of the current clock.
            long fileDeleteTimeSpan = Math.abs(FileClearPrefs.getFileClearTime() - System.currentTimeMillis());
            // 距上次清理超过8小时
            if (fileDeleteTimeSpan > 28800000L) {
                deleteInvalidFiles(moduleId);
            }
            //  存储控制
            if (ConfigManager2.getInstance().isMemoryAvailable()) {
                bais = new ByteArrayInputStream(data);
                dir = getModuleDir();
                copyFile = new File(dir);
                saveResult = FileUtil.copyFile(bais, copyFile, fileName);
            } else {
                // This early return still runs the finally block but skips the result log at the
                // end of the method.
                QualityManager.getInstance().onDiscard(moduleId, 1, eventId);
                LogUtil.e(TAG, "copyFile error no left space < 300M");
                return "";
            }
        } catch (SecurityException se) {
            QualityManager.getInstance().onDiscard(moduleId, 5, eventId);
            LogUtil.e(TAG, "copyFile error " + se.getMessage());
        } catch (IOException ioe) {
            QualityManager.getInstance().onDiscard(moduleId, 53);
            LogUtil.e(TAG, "copyFile error " + ioe.getMessage());
        } catch (Exception e) {
            QualityManager.getInstance().onDiscard(moduleId, 100, eventId);
            LogUtil.e(TAG, "copyFile error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(bais);
        }
        LogUtil.i(TAG, "copyFile saveResult = " + saveResult);
        return saveResult;
    }

    private static void deleteInvalidFiles(String moduleId) {
        try {
            File file = new File(getModuleDir());
            if (!file.exists()) {
                return;
            }
            // The clear time is stored before deleting, so even a cleanup that throws is not
            // retried until eight more hours pass.
            long lastDeleteTime = System.currentTimeMillis();
            FileClearPrefs.setFileClearTime(lastDeleteTime);

            // 删除7天前的文件.不能超过1000个
            int result = deleteFilesByDate(file, lastDeleteTime, 604800000L,
                    1000);
            // The number of deleted files is passed to the quality manager as the count for this
            // discard report.
            QualityManager.getInstance().onDiscard(moduleId, 1 , result);
        } catch (Exception e) {
            LogUtil.e(TAG, "deleteInvalidFile error ", e);
        }
    }

    /**
     * Two passes: the first deletes files whose modification time differs from currentTime by more
     * than invalidTime; the second relists and deletes entries from index maxSize onward, in the
     * order listFiles returns, which is not sorted here. For example 1200 recent files with
     * maxSize 1000 lose the 200 listed last. The count includes every delete call whatever it
     * returned, and an exception ends both passes with the count so far.
     */
    private static int deleteFilesByDate(File dirFile, long currentTime , long invalidTime , int maxSize){
        if (dirFile == null || !dirFile.exists()){
            LogUtil.e(TAG, "deleteFileByCreateDate: invalid parameters");
            return 0;
        }
        int result = 0;
        try {
            LogUtil.d(TAG,"invalidTime = " + invalidTime + ", maxSize = " + maxSize);
            File[] files = dirFile.listFiles();
            if (files == null){
                return result;
            }
            long lastModified;
            for (int i = 0 ;i < files.length ; i++){
                File file = files[i];
                lastModified = file.lastModified();
                LogUtil.d(TAG,"lastModified = " + lastModified + ", fileName = " + file.getName());
                // The absolute value also treats files dated far ahead of currentTime as stale.
                if (Math.abs(currentTime - lastModified)  > invalidTime){
                    file.delete();
                    result++;
                }
            }

            files = dirFile.listFiles();
            if (files != null && files.length != 0){
                int length = files.length;
                if (length > maxSize){
                    for (int i = maxSize; i < length;i++){
                        files[i].delete();
                        result++;
                    }
                }
            }

        }catch (Exception e){
            LogUtil.e(TAG, "deleteFileByCreateDate error! " + e.getMessage());
        }

     return result;
    }
}
