package com.vivo.vipc.common.database.tables;

import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.vivo.vipc.common.database.action.untils.ProjectionMap;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public final class NotificationTable implements BaseColumns {

    private static final String TAG = "NotificationTable";

    public static final String TABLE_NAME = "notification";

    public static final String PRODUCER_PKG_NAME = "producer_pkg_name";

    public static final String MODULE_PATH = "module_path";

    /**
     * Sentinel for expired_time, chosen as -2 so it differs from DEFAULT_TIME (-1); a row stored
     * with -2 can thus be told apart from one whose expiry was never set.
     */
    public static final int EXPIRED_TIME_PERSIST = -2;

    /**
     * Default and invalid share the value -1, so a priority left at its column default cannot be
     * distinguished from one marked invalid.
     */
    public static final int DEFAULT_PRIORITY = -1;
    public static final int INVALID_PRIORITY = -1;

    public static final int DEFAULT_TIME = -1;
    public static final int INVALID_TIME = -1;

    public static final int DEFAULT_RESERVED_INT = -1;
    public static final int INVALID_RESERVED_INT = -1;

    /**
     * Codes stored in the type column, which is NOT NULL with default TYPE_NORMAL, so a row
     * inserted without a type reads back as 0.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_LIVE_DATA = 1;
    public static final int TYPE_LIVE_DATA_FETCH = 2;

    public static final String TYPE = "type";
    public static final int DEFAULT_TYPE = TYPE_NORMAL;

    /**
     * 自定义通知ID
     */
    public static final String NOTIFICATION_ID  = "notification_id";
    public static final String NUWA_JSON_CONTENT = "nuwa_json_content";
    public static final String DEEP_LINK = "deep_link";
    public static final String PRIORITY = "priority";
    public static final String CREATED_TIME = "created_time";
    public static final String UPDATED_TIME = "updated_time";
    public static final String EXPIRED_TIME = "expired_time";
    public static final String BLOB_DATA = "blob_data";

    /**
     * 保留位
     */
    public static final String RESERVED_INT0 = "reserved_int0";
    public static final String RESERVED_INT1 = "reserved_int1";
    public static final String RESERVED_INT2 = "reserved_int2";
    public static final String RESERVED_INT3 = "reserved_int3";
    public static final String RESERVED_INT4 = "reserved_int4";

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
    public static final String RESERVED_TEXT10 = "reserved_txt10";
    public static final String RESERVED_TEXT11 = "reserved_txt11";
    public static final String RESERVED_TEXT12 = "reserved_txt12";
    public static final String RESERVED_TEXT13 = "reserved_txt13";
    public static final String RESERVED_TEXT14 = "reserved_txt14";
    public static final String RESERVED_TEXT15 = "reserved_txt15";
    public static final String RESERVED_TEXT16 = "reserved_txt16";
    public static final String RESERVED_TEXT17 = "reserved_txt17";
    public static final String RESERVED_TEXT18 = "reserved_txt18";
    public static final String RESERVED_TEXT19 = "reserved_txt19";


    /**
     * Holds notification_id, nuwa_json_content, deep_link and all twenty reserved text columns,
     * filled once by the static block below. No integer, time or blob column is listed.
     */
    public static final List<String> ENCRYPT_COLUMNS = new ArrayList<>();

    static {
        ENCRYPT_COLUMNS.add(NOTIFICATION_ID);
        ENCRYPT_COLUMNS.add(NUWA_JSON_CONTENT);
        ENCRYPT_COLUMNS.add(DEEP_LINK);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT0);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT1);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT2);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT3);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT4);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT5);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT6);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT7);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT8);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT9);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT10);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT11);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT12);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT13);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT14);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT15);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT16);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT17);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT18);
        ENCRYPT_COLUMNS.add(RESERVED_TEXT19);
    }

    /**
     * Builds "expired_time,priority ASC,updated_time DESC". expired_time has no direction, so
     * SQLite sorts it ascending. Rows with the -1 default or the -2 persist value therefore come
     * before any positive time. For example, rows with expired_time -1 and 500 and equal priority
     * order as -1 first, then 500. Ties on time and priority put the most recent updated_time
     * first.
     */
    public static final String DEFAULT_ORDER = new StringBuilder()
            .append(EXPIRED_TIME).append(",")
            .append(PRIORITY).append(" ASC,")
            .append(UPDATED_TIME).append(" DESC")
            .toString();

    /**
     * Core columns only: it leaves out the reserved columns, blob_data and type.
     */
    public static final ProjectionMap SUGGESTED_PROJECTION = ProjectionMap.builder()
            .add(_ID)
            .add(PRODUCER_PKG_NAME)
            .add(MODULE_PATH)
            .add(NOTIFICATION_ID)
            .add(NUWA_JSON_CONTENT)
            .add(DEEP_LINK)
            .add(PRIORITY)
            .add(CREATED_TIME)
            .add(UPDATED_TIME)
            .add(EXPIRED_TIME)
            .build();

    /**
     * Every column created by CREATION_SQL_STATEMENT, including blob_data and type.
     */
    public static final ProjectionMap FULL_PROJECTION = ProjectionMap.builder()
            .add(_ID)
            .add(PRODUCER_PKG_NAME)
            .add(MODULE_PATH)
            .add(NOTIFICATION_ID)
            .add(NUWA_JSON_CONTENT)
            .add(DEEP_LINK)
            .add(PRIORITY)
            .add(CREATED_TIME)
            .add(UPDATED_TIME)
            .add(EXPIRED_TIME)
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
            .add(RESERVED_TEXT10)
            .add(RESERVED_TEXT11)
            .add(RESERVED_TEXT12)
            .add(RESERVED_TEXT13)
            .add(RESERVED_TEXT14)
            .add(RESERVED_TEXT15)
            .add(RESERVED_TEXT16)
            .add(RESERVED_TEXT17)
            .add(RESERVED_TEXT18)
            .add(RESERVED_TEXT19)
            .add(BLOB_DATA)
            .add(TYPE)
            .build();

    /**
     * Same columns as FULL_PROJECTION minus blob_data and type.
     */
    public static final ProjectionMap FULL_PROJECTION_OLD = ProjectionMap.builder()
            .add(_ID)
            .add(PRODUCER_PKG_NAME)
            .add(MODULE_PATH)
            .add(NOTIFICATION_ID)
            .add(NUWA_JSON_CONTENT)
            .add(DEEP_LINK)
            .add(PRIORITY)
            .add(CREATED_TIME)
            .add(UPDATED_TIME)
            .add(EXPIRED_TIME)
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
            .add(RESERVED_TEXT10)
            .add(RESERVED_TEXT11)
            .add(RESERVED_TEXT12)
            .add(RESERVED_TEXT13)
            .add(RESERVED_TEXT14)
            .add(RESERVED_TEXT15)
            .add(RESERVED_TEXT16)
            .add(RESERVED_TEXT17)
            .add(RESERVED_TEXT18)
            .add(RESERVED_TEXT19)
            .build();

    /**
     * producer_pkg_name and module_path are NOT NULL with no default, so every insert must supply
     * them or SQLite rejects the row. Other text columns default to the empty string and other
     * integers to -1. _id uses AUTOINCREMENT, so ids of deleted rows are not reused.
     */
    public static final String CREATION_SQL_STATEMENT =
            "CREATE TABLE " + TABLE_NAME + " (" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            PRODUCER_PKG_NAME + " TEXT NOT NULL," +
            MODULE_PATH + " TEXT NOT NULL," +
            NOTIFICATION_ID + " TEXT DEFAULT ''," +     // 自定义的通知ID
            NUWA_JSON_CONTENT + " TEXT DEFAULT ''," +   // Nuwa JSON数据
            DEEP_LINK + " TEXT DEFAULT ''," +           // Deep-link的跳转数据
            PRIORITY + " INTEGER DEFAULT " + DEFAULT_PRIORITY + "," +      // priority越小，优先级越高
            TYPE + " INTEGER NOT NULL DEFAULT " + DEFAULT_TYPE + "," +     // 0：普通通知，1：LiveData数据，2：LiveData拉取消息
            CREATED_TIME + " INTEGER DEFAULT " + DEFAULT_TIME + "," +      // 创建时间
            UPDATED_TIME + " INTEGER DEFAULT " + DEFAULT_TIME + "," +      // 最近更新时间
            EXPIRED_TIME + " INTEGER DEFAULT " + DEFAULT_TIME + "," +      // 过期时间
            RESERVED_INT0 + " INTEGER DEFAULT " + DEFAULT_RESERVED_INT + "," +
            RESERVED_INT1 + " INTEGER DEFAULT " + DEFAULT_RESERVED_INT + "," +
            RESERVED_INT2 + " INTEGER DEFAULT " + DEFAULT_RESERVED_INT + "," +
            RESERVED_INT3 + " INTEGER DEFAULT " + DEFAULT_RESERVED_INT + "," +
            RESERVED_INT4 + " INTEGER DEFAULT " + DEFAULT_RESERVED_INT + "," +
            BLOB_DATA + " BLOB ," +
            RESERVED_TEXT0 + " TEXT DEFAULT ''," +
            RESERVED_TEXT1 + " TEXT DEFAULT ''," +
            RESERVED_TEXT2 + " TEXT DEFAULT ''," +
            RESERVED_TEXT3 + " TEXT DEFAULT ''," +
            RESERVED_TEXT4 + " TEXT DEFAULT ''," +
            RESERVED_TEXT5 + " TEXT DEFAULT ''," +
            RESERVED_TEXT6 + " TEXT DEFAULT ''," +
            RESERVED_TEXT7 + " TEXT DEFAULT ''," +
            RESERVED_TEXT8 + " TEXT DEFAULT ''," +
            RESERVED_TEXT9 + " TEXT DEFAULT ''," +
            RESERVED_TEXT10 + " TEXT DEFAULT ''," +
            RESERVED_TEXT11 + " TEXT DEFAULT ''," +
            RESERVED_TEXT12 + " TEXT DEFAULT ''," +
            RESERVED_TEXT13 + " TEXT DEFAULT ''," +
            RESERVED_TEXT14 + " TEXT DEFAULT ''," +
            RESERVED_TEXT15 + " TEXT DEFAULT ''," +
            RESERVED_TEXT16 + " TEXT DEFAULT ''," +
            RESERVED_TEXT17 + " TEXT DEFAULT ''," +
            RESERVED_TEXT18 + " TEXT DEFAULT ''," +
            RESERVED_TEXT19 + " TEXT DEFAULT ''" +
            ");";

    /**
     * Cache filled by the first getTableUri call and returned unchanged afterwards. Because it is
     * public, code that assigns it replaces what getTableUri returns.
     */
    public static Uri sTableUri = null;

    private NotificationTable() {}

    public static Uri.Builder buildNotifyUriWithModulePathSegments(final String modulePath) {
        LogUtils.d(TAG, "buildNotifyUriWithModulePathSegments: modulePath=" + modulePath);
        if (TextUtils.isEmpty(modulePath)) {
            return null;
        }
        Uri uri = Uri.parse(modulePath);
        Uri.Builder builder = getTableUri().buildUpon();
        for (String path : uri.getPathSegments()) {
            builder.appendPath(path);
        }
        return builder;
    }

    /**
     * Unlike the overload above, this has no empty check: an empty modulePath adds no segments and
     * yields the bare table URI. The authority argument is used as a prefix, with ".vipc" appended
     * by buildTabUri. An empty authority throws IllegalArgumentException.
     */
    public static Uri.Builder buildNotifyUriWithModulePathSegments(String authority, final String modulePath) {
        LogUtils.d(TAG, "buildNotifyUriWithModulePathSegments: modulePath=" + modulePath);
        Uri uri = Uri.parse(modulePath);
        Uri.Builder builder = buildTabUri(authority).buildUpon();
        for (String path : uri.getPathSegments()) {
            builder.appendPath(path);
        }
        return builder;
    }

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

    public static Uri buildTabUri(String authorityPrefix, long id) {
        if (TextUtils.isEmpty(authorityPrefix)) {
            IllegalArgumentException e = new IllegalArgumentException("invalid authority prefix");
            LogUtils.e(TAG, "invalid authorityPrefix", e);
            throw e;
        }
        Uri uri = Uri.parse("content://" + authorityPrefix + ".vipc" + "/" + TABLE_NAME + "/" + id);
        LogUtils.d(TAG, "buildTabUri: result=" + uri);
        return uri;
    }

    /**
     * validateAuthority runs before sAuthority is read, and only on the first call. Later calls
     * return the cached URI even if sAuthority changes afterwards.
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


    /**
     * String keys and the three trigger action values; this class defines them but never reads
     * them.
     */
    public static final String ARG_LIVE_DATA_TAG = "arg_livedata_action";
    public static final String ARG_TRIGGER_ACTION = "arg_trigger_action";
    public static final String ARG_TRIGGER_ACTION_INSERT = "insert";
    public static final String ARG_TRIGGER_ACTION_DELETE = "delete";
    public static final String ARG_TRIGGER_ACTION_UPDATE = "update";
    public static final String ARG_MODULE_PATH = "arg_module_path";
    public static final String ARG_LIVE_DATA_FETCH_ID = "fetchId";
    public static final String ARG_QUERY_LIMIT = "query_limit";

}
