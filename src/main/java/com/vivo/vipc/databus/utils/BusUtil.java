/*
 * Static helpers for the data bus: they build content URIs from an authority, package name and
 * key, and add the current user ID to a URI through reflection. They also validate arguments and
 * threads by logging then throwing, and keep a marker file in the app's files directory that
 * records a database IO error. recordIoError creates that marker, and a later checkIoError sees
 * it, deletes the database file and clears the marker, so recovery needs that call order.
 */
package com.vivo.vipc.databus.utils;

import android.content.ContentProvider;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.internal.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class BusUtil {
    private static final String TAG = "BusUtil";
    private static final String VIPC_IO_ERROR_RECORD_FILE_NAME = "vipc_io_error_record.txt";

    public static Uri.Builder build(String authority, String key, String packageName) {
        String url = "content://" + authority + "/" + packageName + "/" + key;
        Uri uri = Uri.parse(url);
        return uri.buildUpon();
    }

    /**
     * 检查db是否发生过IO异常
     * 如果发生过则会进行删除db兜底修复操作
     */
    public static void checkIoError(Context context) {
        if (hasIoError(context)) {
            String databaseName = VipcDbConstants.getDatabaseName(context);
            // 删除db
            File dbFile = new File("/data/bbkcore", databaseName);

            // The marker is cleared only when the database file existed; if the file is missing
            // the marker stays and the check repeats on the next call. The delete result is only
            // logged, so the marker is removed even when delete returns false.
            if (dbFile.exists()) {
                try {
                    boolean result = dbFile.delete();
                    LogUtils.d(TAG, "delete dbFile success?" + result);

                    // 删除IO异常标记
                    removeIoErrorRecord(context);
                } catch (Exception e) {
                    LogUtils.e(TAG, "delete dbFile error" + e.getMessage());
                }
            } else {
                LogUtils.d(TAG, "dbFile " + databaseName + " not exists");
            }
        }
    }

    public static void checkNull(Object obj, String message) {
        if (obj == null) {
            String errorMessage = "checkNull--" + message;
            LogUtils.e(TAG, errorMessage);
            throw new NullPointerException(message);
        }
    }

    public static void checkString(String str, String message) {
        // TextUtils.isEmpty treats both null and "" as missing, and either one raises
        // NullPointerException with the given message.
        if (TextUtils.isEmpty(str)) {
            String errorMessage = "checkString--" + message;
            LogUtils.e(TAG, errorMessage);
            throw new NullPointerException(message);
        }
    }

    public static void checkThread(String message) {
        // Throws when called on the main thread, guarding work that must run on a background
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LogUtils.d(TAG, "checkThread " + message);
            throw new IllegalStateException(message);
        }
    }

    public static String getRandomStr(String prefix) {
        return prefix + UUID.randomUUID();
    }

    public static Uri getUriWithUserID(String authority, String key) {
        String url = "content://" + authority + "/" + key;
        Uri uri = Uri.parse(url);
        return maybeAddUserId(uri);
    }

    /**
     * 判断db是否发生过IO异常
     */
    private static boolean hasIoError(Context context) {
        File ioErrorFile = new File(context.getFilesDir(), VIPC_IO_ERROR_RECORD_FILE_NAME);
        return ioErrorFile.exists();
    }

    public static Uri maybeAddUserId(Uri uri) {
        try {
            // Both getUserId and ContentProvider.maybeAddUserId are looked up by reflection; the
            // user ID is read from the application context held by BusConfig.
            Method getUserIdMethod = Context.class.getMethod("getUserId");
            int userId = (int) getUserIdMethod.invoke(BusConfig.getApplicationContext());
            Method maybeAddUserIdMethod = ContentProvider.class.getMethod("maybeAddUserId", Uri.class, int.class);
            return (Uri) maybeAddUserIdMethod.invoke(null, uri, userId);
        } catch (NoSuchMethodException e) {
            LogUtils.e(TAG, "maybeAddUserId" + e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtils.e(TAG, "maybeAddUserId" + e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtils.e(TAG, "maybeAddUserId" + e.getMessage());
        } catch (Exception e) {
            LogUtils.e(TAG, "maybeAddUserId" + e.getMessage());
        }
        // Any failure in the lookup or invocation is only logged, and the URI comes back
        // unchanged.
        return uri;
    }

    public static String pkgName() {
        String sPkgName = null;
        try {
            sPkgName = BusConfig.getApplicationContext().getPackageName();
        } catch (Exception e) {
            LogUtils.e(TAG, "pkgName() fail!", e);
        }
        // Falls back to an empty string when the lookup throws or returns null, so callers never
        // get null.
        return sPkgName == null ? "" : sPkgName;
    }

    /**
     * 记录IO异常
     * 标记位文件，存在则表示发生过IO异常，为了兜底修复
     */
    public static void recordIoError(Context context) {
        File ioErrorFile = new File(context.getFilesDir(), VIPC_IO_ERROR_RECORD_FILE_NAME);

        // An existing marker is left as is. A failure to create it is only logged, and then
        // checkIoError will find no marker to act on.
        if (!ioErrorFile.exists()) {
            try {
                boolean result = ioErrorFile.createNewFile();
                LogUtils.d(TAG, "create io error record File success?" + result);
            } catch (IOException e) {
                LogUtils.d(TAG, "create io error record File error " + e.getMessage());
            }
        }
    }

    /**
     * 删除IO异常标记记录
     */
    private static void removeIoErrorRecord(Context context) {
        File ioErrorFile = new File(context.getFilesDir(), VIPC_IO_ERROR_RECORD_FILE_NAME);
        if (ioErrorFile.exists()) {
            try {
                boolean result = ioErrorFile.delete();
                LogUtils.d(TAG, "delete io error record File success?" + result);
            } catch (Exception e) {
                LogUtils.d(TAG, "delete io error record File error " + e.getMessage());
            }
        }
    }

}
