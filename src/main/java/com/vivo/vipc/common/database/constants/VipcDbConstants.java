/*
 * Holds naming constants and static helpers for the vipc database and its content provider. It
 * derives per-package database and journal file names under a fixed directory, keeps the
 * process-wide provider authority in the mutable static sAuthority, builds and parses "module"
 * URIs, and asks PackageManager whether a producer's provider exists. initAuthorityPrefix must run
 * before validateAuthority will pass, because sAuthority starts empty. The producer lookups rely
 * on a provider authority equal to the producer's package name plus ".vipc".
 */
package com.vivo.vipc.common.database.constants;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.utils.BuildInfo;
import com.vivo.vipc.internal.utils.LogUtils;

public final class VipcDbConstants {

    private static final String TAG = "VipcDbConstants";

    private VipcDbConstants() {
    }

    public static final String SEND_VIPC_EVENT = "send_vipc_event";

    public static final String FECTH_LIVE_DATA = "fetchlive_data";

    public static final String MODULE_SCHEME = "module";

    public static final String MODULE_AUTHORITY = "com.vivo.vipc";


    /**
     * Despite its name, this value is prepended to the package name, not appended.
     */
    private static final String DATABASE_NAME_SUFFIX = "vipc_";

    public static final int DATABASE_VERSION = 3;

    public static final String DATABASE_NAME = "vipc.db";

    public static final String DATABASE_FILE_JOURNAL_SUFFIX = "-journal";

    public static final String VIPC_IO_ERROR_RECORD_FILE_NAME = "vipc_io_error_record.txt";

    public static final String VIVO_DATA_BBKCORE_DIR_PATH = "/data/bbkcore";

    public static String getDatabaseName(Context context) {
        // Example: package "com.example.app" gives "vipc_com.example.app", which the next step
        // turns into "vipc_com_example_app.db".
        String databaseName = DATABASE_NAME_SUFFIX + BuildInfo.getPackageName(context);

        // replaceAll takes a regex, so the dot must be escaped. An unescaped "." would match every
        // character and replace the whole name with underscores.
        databaseName = databaseName.replaceAll("\\.","_");

        return databaseName + ".db";
    }

    public static String getDatabasePath(Context context) {
        // Example result: "/data/bbkcore/vipc_com_example_app.db".
        return VipcDbConstants.VIVO_DATA_BBKCORE_DIR_PATH + "/" + getDatabaseName(context);
    }

    public static String getDatabaseJournalName(Context context) {
        // Example result: "vipc_com_example_app.db-journal", the SQLite rollback journal name for
        // that database file.
        return getDatabaseName(context) + DATABASE_FILE_JOURNAL_SUFFIX;
    }

    public static String getDatabaseJournalPath(Context context) {
        return VipcDbConstants.VIVO_DATA_BBKCORE_DIR_PATH + "/" + getDatabaseJournalName(context);
    }

    public static final int ENABLE_ENCRYPT = 1;
    public static final int DISABLE_ENCRYPT = 2;

    public static String sAuthority = "";

    public static final String sAuthoritySuffix = ".vipc";

    public static void initAuthorityPrefix(String authorityPrefix) {
        // Example: prefix "com.example.app" sets sAuthority to "com.example.app.vipc". Later calls
        // overwrite the value for the whole process.
        sAuthority = authorityPrefix + sAuthoritySuffix;
        LogUtils.d(TAG,"initAuthorityPrefix: sAuthority=" + sAuthority);
    }

    public static String buildModulePath(@NonNull String producerPkgName, @NonNull String... module) {
        // The package name must be non-empty and contain at least one dot. An empty module array
        // is accepted and yields just the scheme and authority.
        if(TextUtils.isEmpty(producerPkgName) || producerPkgName.indexOf(".") == -1 || module == null) {
            IllegalArgumentException e = new IllegalArgumentException("invalid argument will cause vipc can't work correctly");
            LogUtils.e(TAG,"invalid argument producer pkg name or modules",e);
            throw e;
        }

        Uri.Builder builder = new Uri.Builder().scheme(MODULE_SCHEME).authority(producerPkgName);

        for (String item : module) {
            // appendPath percent-encodes each item, so a "/" inside one argument becomes part of a
            // single segment rather than splitting it.
            builder.appendPath(item);
        }

        String result = builder.build().toString();

        LogUtils.d(TAG,"buildModulePath: " + result);

        return result;
    }

    public static void validateAuthority(){
        // Fails fast with an IllegalArgumentException until initAuthorityPrefix has set a
        // non-empty authority.
        if(TextUtils.isEmpty(sAuthority)) {
            IllegalArgumentException e = new IllegalArgumentException("Vipc Provider is not initialized yet,have you declared the VipcProvider?");
            LogUtils.e(TAG,"invalid authority",e);
            throw e;
        }
    }

    /**
     * 主要用于多进程机制中，检测生产者是否存在
     * 依据uri的authority检测对应provider是否存在
     */
    public static boolean checkProducerExist(@NonNull Context context,Uri uri) {
        LogUtils.d(TAG,"checkProducerExist: uri=" + uri);

        if(uri == null) {
            LogUtils.e(TAG,"checkProducerExist: uri is null");
            return false;
        }

        String authority = uri.getAuthority();

        // The authority is checked as given, with no ".vipc" suffix added, unlike the package-name
        // overload below.
        return checkProviderExist(context,authority);
    }

    /**
     * 主要用于多进程机制中，检测生产者是否存在
     * 依赖于生产者provider声明中的authorities属性为"生产者包名"+".vipc"
     */
    public static boolean checkProducerExist(@NonNull Context context,String producerPkgName) {
        LogUtils.d(TAG,"checkProducerExist: producerPkgName=" + producerPkgName);
        if(TextUtils.isEmpty(producerPkgName)) {
            LogUtils.e(TAG,"checkProducerExist: producer pkg name is null");
            return false;
        }

        // Example: "com.example.producer" is looked up as authority "com.example.producer.vipc".
        String authority = producerPkgName + sAuthoritySuffix;

        return checkProviderExist(context,authority);
    }

    public static boolean checkProviderExist(@NonNull Context context, String authority) {
        LogUtils.d(TAG,"checkProviderExist: authority=" + authority);

        if(context == null) {
            LogUtils.e(TAG,"checkProviderExist: context is null");
            return false;
        }

        if(TextUtils.isEmpty(authority)) {
            LogUtils.e(TAG,"checkProviderExist: producer pkg name is null");
            return false;
        }

        PackageManager pm = context.getPackageManager();
        // With flags 0, resolveContentProvider returns null when no provider with this authority
        // can be resolved. That null is what the existence check relies on.
        ProviderInfo p = pm.resolveContentProvider(authority, 0);

        LogUtils.pii(TAG,"checkProviderExist: p=" + p);

        boolean exist = p != null;

        LogUtils.d(TAG,"checkProviderExist: exist=" + exist);

        return exist;
    }

    public static String getProducerPkgNameFromUri(Uri uri) {
        LogUtils.d(TAG,"getProducerPkgNameFromUri: uri="+uri);
        if(uri == null) {
            LogUtils.e(TAG,"getProducerPkgNameFromUri: uri is null");
            return null;
        }

        String pkgName =  uri.getAuthority();
        // Only a trailing ".vipc" is removed. Example: "com.example.producer.vipc" gives
        // "com.example.producer", while an authority without the suffix is returned unchanged.
        if (pkgName.endsWith(sAuthoritySuffix)) {
            pkgName = pkgName.substring(0, pkgName.length() - sAuthoritySuffix.length());
        }

        LogUtils.pii(TAG,"getProducerPkgNameFromUri: pkgName="+pkgName);

        return pkgName;
    }

    /**
     * 获取模块路径path
     * @param moduleFullPath 注册模块接口的完整路径
     * @return 例如入参"module://com.example.producer/notification/wechat/xx" 将返回 "/notification/wechat/xx"
     */
    public static String getModulePath(@Nullable String moduleFullPath) {
        LogUtils.d(TAG,"getModulePath: moduleFullPath="+moduleFullPath);
        // Both null and "" return null without parsing.
        if(TextUtils.isEmpty(moduleFullPath)) {
            return null;
        }

        // Uri.getPath returns the decoded path, so percent-encoded segments come back in plain
        // form.
        String result =  Uri.parse(moduleFullPath).getPath();
        LogUtils.d(TAG,"getModulePath: result="+result);

        return result;
    }

}
