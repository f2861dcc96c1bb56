package com.vivo.vipc.common.database.tables;

import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.vivo.vipc.common.database.action.untils.ProjectionMap;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.internal.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public final class RegisterTable implements BaseColumns {

    private static final String TAG = "RegisterTable";

    // 表名
    public static final String TABLE_NAME = "register";

    public static final String ARG_PKG_NAME = "arg_pkg_name";
    public static final String ARG_SOURCE_TYPE = "arg_source_type";

    // 数据来源
    public static final int SOURCE_TYPE_UNKNOWN = -1;
    public static final int SOURCE_TYPE_PRODUCER = 0;
    public static final int SOURCE_TYPE_CONSUMER = 1;

    /**
     * Source-retained marker with no members and no list of allowed values, so it documents intent
     * without limiting which ints are passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceType {}
    public static final String SOURCE_TYPE = "source_type";
    /**
     * Column default for source_type, so a row inserted without it reads back as
     * SOURCE_TYPE_UNKNOWN (-1).
     */
    public static final int DEFAULT_SOURCE_TYPE = SOURCE_TYPE_UNKNOWN;

    public static final String PKG_NAME = "pkg_name";
    public static final String VERSION_CODE = "version_code";
    public static final String VERSION_NAME = "version_name";
    public static final String MODULE_PATH = "module_path";

    // 模板资源文件相关
    public static final String NUWA_LAYOUT_FILE_PATH = "nuwa_layout_file_path";
    // 模板资源文件的存储路径
    public static final String NUWA_LAYOUT_DIR_PATH = "/data/bbkcore";
    public static final String NUWA_ASSET_DIR_PATH = "vipc";

    public static final int INVALID_VERSION = -1;
    public static final int DEFAULT_VERSION = -1;

    public static final String WAKE_UP_FLAG = "wake_up_flag";

    // 唤醒数据类型
    public static final int WAKE_UP_FLAG_CONTENT_OBSERVER = 0x01;
    /**
     * Each flag is a separate bit, so they combine with bitwise OR. For example, 0x01 | 0x04 = 5
     * has the content-observer and start bits set and the broadcast bit clear.
     */
    public static final int WAKE_UP_FLAG_BROADCAST = 0x02;
    public static final int WAKE_UP_FLAG_START = 0x04;

    @Retention(RetentionPolicy.SOURCE)
    public @interface WakeUpFlag {}

    /**
     * Only DEFAULT_WAKE_UP_FLAG feeds the column default. A row inserted without wake_up_flag gets
     * 0 even for a consumer, whose suggested default here is the content-observer bit (1).
     */
    public static final int DEFAULT_WAKE_UP_FLAG = 0;
    public static final int DEFAULT_PRODUCER_WAKE_UP_FLAG = 0;
    public static final int DEFAULT_CONSUMER_WAKE_UP_FLAG = WAKE_UP_FLAG_CONTENT_OBSERVER;

    public static final String SDK_VERSION = "sdk_version";

    public static final String RESERVED_INT0 = "reserved_int0";
    public static final String RESERVED_INT1 = "reserved_int1";
    public static final String RESERVED_INT2 = "reserved_int2";
    public static final String RESERVED_INT3 = "reserved_int3";
    public static final String RESERVED_INT4 = "reserved_int4";

    /**
     * As with versions, default and invalid are both -1 and cannot be told apart once stored.
     */
    public static final int DEFAULT_RESERVED_INT = -1;
    public static final int INVALID_RESERVED_INT = -1;

    public static final String RESERVED_TEXT0 = "reserved_txt0";
    public static final String RESERVED_TEXT1 = "reserved_txt1";
    public static final String RESERVED_TEXT2 = "reserved_txt2";
    public static final String RESERVED_TEXT3 = "reserved_txt3";
    public static final String RESERVED_TEXT4 = "reserved_txt4";
    public static final String RESERVED_TEXT5 = "reserved_txt5";
    public static final String RESERVED_TEXT6 = "reserved_txt6";
    public static final String RESERVED_TEXT7 = "reserved_txt7";
    public static final String RESERVED_TEXT8 = "reserved_txt8";
    public static final String RESERVED_TEXT9 = "reserved_txt9";

    /**
     * Only version_name, nuwa_layout_file_path and sdk_version are listed. Unlike the notification
     * table, none of the reserved text columns appears here.
     */
    public static final List<String> ENCRYPT_COLUMNS = new ArrayList<>();
    static {
        ENCRYPT_COLUMNS.add(VERSION_NAME);
        ENCRYPT_COLUMNS.add(NUWA_LAYOUT_FILE_PATH);
        ENCRYPT_COLUMNS.add(SDK_VERSION);
    }

    // ======================================= Projection ===============================================
    // 除reservedField外常用字段集合
    public static final ProjectionMap SUGGESTED_PROJECTION = ProjectionMap.builder()
            .add(_ID)
            .add(SOURCE_TYPE)
            .add(PKG_NAME)
            .add(VERSION_CODE)
            .add(VERSION_NAME)
            .add(MODULE_PATH)
            .add(NUWA_LAYOUT_FILE_PATH)
            .add(WAKE_UP_FLAG)
            .add(SDK_VERSION)
            .build();

    // 全字段集合
    public static final ProjectionMap FULL_PROJECTION = ProjectionMap.builder()
            .add(_ID)
            .add(SOURCE_TYPE)
            .add(PKG_NAME)
            .add(VERSION_CODE)
            .add(VERSION_NAME)
            .add(MODULE_PATH)
            .add(NUWA_LAYOUT_FILE_PATH)
            .add(WAKE_UP_FLAG)
            .add(SDK_VERSION)
            .add(RESERVED_INT0)
            .add(RESERVED_INT1)
            .add(RESERVED_INT2)
            .add(RESERVED_INT3)
            .add(RESERVED_INT4)
            .add(RESERVED_TEXT0)
            .add(RESERVED_TEXT1)
            .add(RESERVED_TEXT2)
            .add(RESERVED_TEXT3)
            .add(RESERVED_TEXT4)
            .add(RESERVED_TEXT5)
            .add(RESERVED_TEXT6)
            .add(RESERVED_TEXT7)
            .add(RESERVED_TEXT8)
            .add(RESERVED_TEXT9)
            .build();

    // 建表Sql
    public static final String CREATION_SQL_STATEMENT = "CREATE TABLE " + TABLE_NAME + " (" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            SOURCE_TYPE + " INTEGER DEFAULT " + DEFAULT_SOURCE_TYPE + "," +
            PKG_NAME + " TEXT DEFAULT ''," +
            VERSION_CODE + " INTEGER DEFAULT " + DEFAULT_VERSION + "," +
            VERSION_NAME + " TEXT DEFAULT ''," +
            MODULE_PATH + " TEXT NOT NULL," +
            NUWA_LAYOUT_FILE_PATH + " TEXT DEFAULT ''," +
            WAKE_UP_FLAG + " INTEGER DEFAULT " +  DEFAULT_WAKE_UP_FLAG + "," +
            SDK_VERSION + " TEXT DEFAULT ''," +
            RESERVED_INT0 + " INTEGER DEFAULT " +  DEFAULT_RESERVED_INT + "," +
            RESERVED_INT1 + " INTEGER DEFAULT " +  DEFAULT_RESERVED_INT + "," +
            RESERVED_INT2 + " INTEGER DEFAULT " +  DEFAULT_RESERVED_INT + "," +
            RESERVED_INT3 + " INTEGER DEFAULT " +  DEFAULT_RESERVED_INT + "," +
            RESERVED_INT4 + " INTEGER DEFAULT " +  DEFAULT_RESERVED_INT + "," +
            RESERVED_TEXT0 + " TEXT DEFAULT ''," +
            RESERVED_TEXT1 + " TEXT DEFAULT ''," +
            RESERVED_TEXT2 + " TEXT DEFAULT ''," +
            RESERVED_TEXT3 + " TEXT DEFAULT ''," +
            RESERVED_TEXT4 + " TEXT DEFAULT ''," +
            RESERVED_TEXT5 + " TEXT DEFAULT ''," +
            RESERVED_TEXT6 + " TEXT DEFAULT ''," +
            RESERVED_TEXT7 + " TEXT DEFAULT ''," +
            RESERVED_TEXT8 + " TEXT DEFAULT ''," +
            RESERVED_TEXT9 + " TEXT DEFAULT ''" +
            ");";

    /**
     * Separate cache from NotificationTable.sTableUri, filled on the first getTableUri call;
     * assigning it directly changes what later calls return.
     */
    public static Uri sTableUri = null;

    /**
     * Package-private, unlike NotificationTable's private constructor, so classes in this package
     * can create instances.
     */
    RegisterTable() {}

    public static Uri buildTabUri(String authorityPrefix) {
        if (TextUtils.isEmpty(authorityPrefix)) {
            IllegalArgumentException e = new IllegalArgumentException("invalid authority prefix");
            LogUtils.e(TAG, "invalid authorityPrefix", e);
            throw e;
        }
        Uri uri = Uri.parse("content://" + authorityPrefix + ".vipc" + "/" + TABLE_NAME);
        LogUtils.d(TAG, "buildTabUri: result=" + uri);
        return uri;
    }

    /**
     * validateAuthority runs only on the first call, before sAuthority is read. Later calls return
     * the cached URI even if sAuthority changes afterwards.
     */
    public static Uri getTableUri() {
        if (sTableUri != null) {
            LogUtils.d(TAG, "getTableUri: sTableUri=" + sTableUri);
            return sTableUri;
        }
        VipcDbConstants.validateAuthority();
        sTableUri = Uri.parse("content://" + VipcDbConstants.sAuthority + "/" + TABLE_NAME);
        LogUtils.d(TAG, "getTableUri: sTableUri parsed=" + sTableUri);
        return sTableUri;
    }
}
