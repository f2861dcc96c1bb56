/*
 * Resolves files under a "vcode" directory in the app's internal files directory, either by plain
 * name or by name plus a "_yyyyMMdd" suffix for the current day. It also lists the suffixed files
 * whose date is not today. The root is resolved from the first non-null Context and reused by
 * later calls, even ones passing null. getCurrentFile and getPreviousFile share the same
 * name-and-date layout, so once the day changes, a file named by the first is listed by the
 * second.
 */
package com.vivo.vcodecommon.cache;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CacheUtil {
    private static File mCacheRoot;

    private static final String TAG = RuleUtil.genTag(CacheUtil.class);
    private static final String SEPARATOR = "_";
    private static final String DATE_PATTERN = "yyyyMMdd";

    private static File getCacheRoot(Context context) {
        if (mCacheRoot == null && context != null) {
            final File filesDir = context.getFilesDir();
            mCacheRoot = new File(filesDir, "vcode");
        }
        return mCacheRoot;
    }

    private static File build2File(final Context context, String file) {
        final File saveDir = getCacheRoot(context);
        if (saveDir == null) {
            LogUtil.e(TAG, "build2File dir is null");
            return null;
        }

        // A failed mkdirs is only logged; the File is still returned, so a later write may fail on
        // the missing directory.
        if (!saveDir.exists()) {
            if (!saveDir.mkdirs()) {
                LogUtil.e(TAG, "mkdirs failed:" + saveDir.getAbsolutePath());
            }
        }
        return new File(saveDir, file);
    }

    public static File getFile(final Context context, final String name) {
        if (name == null || context == null) {
            LogUtil.e(TAG, "getFile name or context is null");
            return null;
        }

        return build2File(context, name);
    }

    public static File getCurrentFile(final Context context, final String name) {
        if (name == null || context == null) {
            LogUtil.e(TAG, "getCurrentFile name or context is null");
            return null;
        }

        // For name "stats" this yields "stats_" followed by eight digits of year, month and day in
        // the default time zone. Locale.CHINA fixes the formatting locale whatever the device
        // default is.
        final String todayFile = StringUtil.concat(name, SEPARATOR,
                new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(new Date()));
        return build2File(context, todayFile);
    }

    /**
     * Non-lenient parsing rejects out-of-range fields such as month 13. Text that does not parse
     * returns false, and any valid date other than today, past or future, returns true.
     */
    static boolean isRuleExcludeToday(String dateStr) {
        final SimpleDateFormat sdf = new SimpleDateFormat(
                DATE_PATTERN, Locale.CHINA);
        try {
            sdf.setLenient(false);
            sdf.parse(dateStr);
            final String todayDate = sdf.format(new Date());
            if (!dateStr.equals(todayDate)) {
                return true;
            }
        } catch (ParseException e) {
            //ignored
        }
        return false;
    }

    public static File[] getPreviousFile(final Context context, final String name) {
        if (name == null) {
            LogUtil.e(TAG, "getPreviousFile name is null");
            return null;
        }

        // context is not checked here, so a null context still works once an earlier call has
        // cached the root.
        final File saveDir = getCacheRoot(context);
        if (saveDir == null) {
            LogUtil.e(TAG, "getPreviousFile saveDir is null");
            return null;
        }

        if (saveDir.exists()) {
            return saveDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (TextUtils.isEmpty(filename)) {
                        return false;
                    }

                    if (!filename.contains(StringUtil.concat(name, SEPARATOR))) {
                        return false;
                    }

                    // The date is taken after the last separator, so "stats_extra_" followed by a
                    // date still yields the date, and a name ending in the separator is rejected.
                    // Matching uses contains, so any file holding "stats_" anywhere in its name is
                    // tested.
                    final int separatorIndex = filename.lastIndexOf(SEPARATOR);
                    if (separatorIndex != filename.length() - 1) {
                        final String dateStr = filename.substring(separatorIndex + 1);
                        return isRuleExcludeToday(dateStr);
                    }
                    return false;
                }
            });
        } else {
            LogUtil.i(TAG, "getPreviousFile, no such directory:" + saveDir.getAbsolutePath());
            return null;
        }
    }

}
