/*
 * Serves a content provider over two SQLite tables, "register" and "notification", and routes two
 * more URI paths through update() into LiveDataMananger. onCreate sets the authority prefix and
 * registers the URI patterns in the static matcher, then takes the database helper, so every other
 * method depends on it having run. Each successful insert, update or delete builds a change URI
 * and posts it with BusConfig.notifyChange. The URI carries request parameters copied over, such
 * as source type, package name, module path, trigger action and live-data action, plus dbver=3.
 * call() forwards to a Storage chosen by its arg. Notification inserts share a counter that purges
 * expired rows on every hundredth call.
 */
package com.vivo.vipc.producer.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.common.database.tables.RegisterTable;
import com.vivo.vipc.common.utils.BuildInfo;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.storage.Storage;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.internal.database.VipcDatabaseHelper;
import com.vivo.vipc.internal.livedata.LiveDataFectchRequest;
import com.vivo.vipc.internal.livedata.LiveDataMananger;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Content provider for the vipc register and notification tables, plus live data fetch and event dispatch.
 */
public class VipcProvider extends ContentProvider {
    protected static final String TAG = "VipcProvider";
    /**
     * Value update() returns for the fetchlive_data path when LiveDataMananger accepts the
     * request.
     */
    public static final int FETCH_REQUEST_SUCCESS = 1;

    /**
     * Query key added to most change URIs built here, always with the value "3".
     */
    public static final String KEY_DB_VERSION = "dbver";
    /**
     * Static and shared by all instances; -1 is the code match() returns for an unregistered URI,
     * which no switch below handles.
     */
    protected static final UriMatcher s_urlMatcher = new UriMatcher(-1);
    /**
     * Match codes returned by s_urlMatcher; initUriMatcher binds each one to a path under the
     * current authority.
     */
    protected static final int URL_REGISTER = 1;
    protected static final int URL_REGISTER_ID = 2;
    protected static final int URL_NOTIFICATION = 3;
    protected static final int URL_NOTIFICATION_ID = 4;
    protected static final int URL_FETCG_LIVE_DATA = 5;
    protected static final int URL_NOTIFICATION_QUERY_COUNT = 6;
    protected static final int URL_VIPC_EVENT = 7;

    /**
     * Set in onCreate from the helper singleton; the CRUD methods use it without a null check.
     */
    protected VipcDatabaseHelper mOpenHelper = null;
    /**
     * Call counter for checkExpireNotifications; it is reset to 0 each time it reaches a multiple
     * of CHECK_EXPIRE_NOTIFICATION_TOKEN_COUNT.
     */
    private int checkExpireNotificationsToken = 0;
    /**
     * Incremented only in onNotificationNotify, and only while debug logging is enabled, so it
     * counts logged notifications rather than all of them.
     */
    private AtomicInteger notifyCount = new AtomicInteger();
    private static final int CHECK_EXPIRE_NOTIFICATION_TOKEN_COUNT = 100;

    // Purges expired notifications once every CHECK_EXPIRE_NOTIFICATION_TOKEN_COUNT calls
    private void checkExpireNotifications(SQLiteDatabase db) {
        // Calls 1 to 99 only bump the counter and return. On the 100th call 100 % 100 == 0, so the
        // purge runs and the counter restarts at 0.
        checkExpireNotificationsToken++;
        if (checkExpireNotificationsToken % CHECK_EXPIRE_NOTIFICATION_TOKEN_COUNT != 0) {
            return;
        }
        checkExpireNotificationsToken = 0;
        long now = System.currentTimeMillis();
        // Uses the same timestamp for the cutoff and for the elapsed-time log. Rows whose
        // expired_time is earlier than now and whose type is 2 are removed.
        String where = "type=2 and expired_time < " + now;
        // Failures are logged and swallowed, so the notification insert that triggered the purge
        // still goes ahead.
        try {
            int count = db.delete("notification", where, null);
            LogUtils.i(TAG, "checkExpireNotifications ,count = " + count + ", spend time = " + (System.currentTimeMillis() - now));
        } catch (Exception e) {
            LogUtils.w(TAG, e.getMessage());
        }
    }

    /**
     * Joins two WHERE fragments and skips either one when it is null or empty, e.g. ("a=1", null)
     * gives "a=1" and ("a=1", "_id=5") gives "a=1 AND _id=5".
     */
    protected static String concatSelections(String selection1, String selection2) {
        if (TextUtils.isEmpty(selection1)) {
            return selection2;
        } else if (TextUtils.isEmpty(selection2)) {
            return selection1;
        } else {
            return selection1 + " AND " + selection2;
        }
    }

    /**
     * The prefix is the host app's package name, used by onCreate for both logging and the content
     * authority.
     */
    private String getAuthorityPrefix() {
        return BuildInfo.getPackageName(getContext());
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // arg selects the Storage, so callers must pass a bus storage key there rather than a
        // free-form argument.
        Storage storage = BusConfig.getStorage(arg);
        LogUtils.d(TAG, "call ---method=" + method);
        if (storage == null) {
            LogUtils.e(TAG, "call --Storage==null --method=" + method + ", arg" + arg);
            // With no matching storage, the base ContentProvider implementation answers.
            return super.call(method, arg, extras);
        }
        // Needs non-null extras on this path. Setting the class loader lets Parcelable values in
        // the bundle be unmarshalled with classes this provider's loader can see.
        extras.setClassLoader(VipcProvider.class.getClassLoader());
        return storage.call(method, extras);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        LogUtils.d(TAG, "delete: uri=" + uri + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs));
        SQLiteDatabase db = null;
        try {
            // 在数据库损坏的情况下，getWritableDatabase方法会抛出异常
            db = mOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            LogUtils.e(TAG, "delete--getWritableDatabase--SQLiteException:" + e.getMessage());
        }
        // If opening the database threw, delete reports zero rows and sends no notification.
        if (db == null) {
            return 0;
        }
        int delCount = 0;
        String tableName = null;
        String newWhere = null;
        int match = s_urlMatcher.match(uri);

        switch (match) {
            // The numeric id from the path is ANDed with any caller selection, so a selection can
            // only narrow the single-row delete.
            case URL_REGISTER_ID:
                tableName = "register";
                newWhere = concatSelections(selection, "_id=" + uri.getLastPathSegment());
                try {
                    delCount = db.delete(tableName, newWhere, selectionArgs);
                } catch (SQLiteDiskIOException e) {
                    // Disk I/O failures are also recorded through BusUtil; other SQLite errors are
                    // only logged. Either way delCount stays 0, so nothing is notified.
                    LogUtils.e(TAG, "SQLiteDiskIOException URL_REGISTER_ID inserting" + 0, e);
                    BusUtil.recordIoError(getContext());
                } catch (SQLiteException e) {
                    LogUtils.e(TAG, "delete--SQLiteException:" + e.getMessage());
                }
                LogUtils.d(TAG, " delete: URL_REGISTER_ID count=" + delCount);
                // Observers are told only when at least one row was actually removed.
                if (delCount > 0) {
                    String type = uri.getQueryParameter("arg_source_type");
                    String pkgName = uri.getQueryParameter("arg_pkg_name");
                    LogUtils.d(TAG, "delete: type=" + type + ", pkgName=" + pkgName);
                    // Type and package name must both be non-empty to get the detailed URI. For
                    // example, id 7, type "a" and package "p" give
                    // register/7?dbver=3&arg_source_type=a&arg_pkg_name=p. Otherwise a bare
                    // register/7 is sent.
                    if (!(TextUtils.isEmpty(type) || TextUtils.isEmpty(pkgName))) {
                        LogUtils.d(TAG, "delete: notify with type and pkg name");
                        Uri.Builder uriBuilder = RegisterTable.getTableUri().buildUpon().appendPath(uri.getLastPathSegment());
                        uriBuilder.appendQueryParameter(KEY_DB_VERSION, "3");
                        uriBuilder.appendQueryParameter("arg_source_type", type).appendQueryParameter("arg_pkg_name", pkgName);
                        BusConfig.notifyChange(getContext(), uriBuilder.build());
                    } else {
                        LogUtils.d(TAG, "delete: notify without type and pkg name");
                        Uri.Builder uriBuilder = RegisterTable.getTableUri().buildUpon().appendPath(uri.getLastPathSegment());
                        BusConfig.notifyChange(getContext(), uriBuilder.build());
                    }
                }
                break;
            // Table-wide delete: the caller's selection is used unchanged, and the change URI has
            // no id.
            case URL_REGISTER:
                tableName = "register";
                newWhere = selection;
                try {
                    delCount = db.delete(tableName, newWhere, selectionArgs);
                } catch (SQLiteDiskIOException e) {
                    LogUtils.e(TAG, "SQLiteDiskIOException URL_REGISTER inserting" + 0, e);
                    BusUtil.recordIoError(getContext());
                } catch (SQLiteException e) {
                    LogUtils.e(TAG, "delete--SQLiteException:" + e.getMessage());
                }
                LogUtils.d(TAG, " delete: URL_REGISTER count=" + delCount);
                if (delCount > 0) {
                    String type = uri.getQueryParameter("arg_source_type");
                    String pkgName = uri.getQueryParameter("arg_pkg_name");
                    LogUtils.d(TAG, "delete: type=" + type + ", pkgName=" + pkgName);
                    if (!(TextUtils.isEmpty(type) || TextUtils.isEmpty(pkgName))) {
                        LogUtils.d(TAG, "delete: notify with type and pkg name");
                        Uri.Builder uriBuilder = RegisterTable.getTableUri().buildUpon();
                        uriBuilder.appendQueryParameter(KEY_DB_VERSION, "3");
                        uriBuilder.appendQueryParameter("arg_source_type", type).appendQueryParameter("arg_pkg_name", pkgName);
                        BusConfig.notifyChange(getContext(), uriBuilder.build());
                    } else {
                        LogUtils.d(TAG, "delete: notify without type and pkg name");
                        BusConfig.notifyChange(getContext(), RegisterTable.getTableUri());
                    }
                }
                break;
            // Single notification delete, filtered by the path id plus any caller selection.
            case URL_NOTIFICATION_ID:
                tableName = "notification";
                newWhere = concatSelections(selection, "_id=" + uri.getLastPathSegment());
                try {
                    delCount = db.delete(tableName, newWhere, selectionArgs);
                } catch (SQLiteDiskIOException e) {
                    LogUtils.e(TAG, "SQLiteDiskIOException URL_NOTIFICATION_ID inserting" + 0, e);
                    BusUtil.recordIoError(getContext());
                } catch (SQLiteException e) {
                    LogUtils.e(TAG, "delete--SQLiteException:" + e.getMessage());
                }
                LogUtils.d(TAG, " delete: URL_NOTIFICATION_ID count=" + delCount + " , " + newWhere);
                if (delCount > 0) {
                    // A null builder means no module-path URI was produced from arg_module_path,
                    // and the plain notification table URI is used instead.
                    Uri.Builder modulePathUriBuilder = getNotificationTableModuleNotifyUriBuilder(uri);
                    String liveDataAction = uri.getQueryParameter("arg_livedata_action");
                    Uri.Builder notifyUriBuilder;
                    if (modulePathUriBuilder != null) {
                        // The "#" pattern guarantees the last segment is digits, so parseLong is
                        // applied to a numeric string here.
                        notifyUriBuilder = ContentUris.appendId(modulePathUriBuilder, Long.parseLong(uri.getLastPathSegment())).appendQueryParameter("arg_trigger_action", "delete");
                    } else {
                        Uri.Builder newNotificationUri = NotificationTable.getTableUri().buildUpon().appendPath(uri.getLastPathSegment());
                        notifyUriBuilder = newNotificationUri.appendQueryParameter("arg_trigger_action", "delete");
                        LogUtils.d(TAG, "update: notify table uri with id");
                    }
                    // A live-data action also forwards schema and cmd. When schema is missing, the
                    // method returns the count early, so neither notifyChange nor
                    // onNotificationNotify runs for this delete.
                    if(!TextUtils.isEmpty(liveDataAction)){
                        notifyUriBuilder.appendQueryParameter("arg_livedata_action", liveDataAction);
                        String viewId = uri.getQueryParameter("schema");
                        if(TextUtils.isEmpty(viewId)) {
                            return delCount;
                        }
                        notifyUriBuilder.appendQueryParameter("schema", viewId);
                        notifyUriBuilder.appendQueryParameter("cmd", uri.getQueryParameter("cmd"));
                    }
                    // The parameter order in the final URI is trigger action, optional live-data
                    // fields, then dbver.
                    notifyUriBuilder.appendQueryParameter(KEY_DB_VERSION, "3");
                    Uri notifyUri = notifyUriBuilder.build();
                    BusConfig.notifyChange(getContext(),notifyUri);
                    // Subclass hook, called only after the change has been posted.
                    onNotificationNotify("delete",notifyUri);
                }
                break;
            case URL_NOTIFICATION:
                tableName = "notification";
                newWhere = selection;
                try {
                    delCount = db.delete(tableName, newWhere, selectionArgs);
                } catch (SQLiteDiskIOException e) {
                    LogUtils.e(TAG, "SQLiteDiskIOException URL_NOTIFICATION inserting" + 0, e);
                    BusUtil.recordIoError(getContext());
                } catch (SQLiteException e) {
                    LogUtils.e(TAG, "delete--SQLiteException:" + e.getMessage());
                }
                LogUtils.d(TAG, " delete: URL_NOTIFICATION count=" + delCount);
                if (delCount > 0) {
                    // Unlike the single-row case, this change URI never carries a row id or
                    // live-data parameters.
                    Uri.Builder modulePathUriBuilder = getNotificationTableModuleNotifyUriBuilder(uri);
                    if (modulePathUriBuilder != null) {
                        Uri newModulePathUri = modulePathUriBuilder.appendQueryParameter("arg_trigger_action", "delete")
                                .appendQueryParameter(KEY_DB_VERSION, "3").build();
                        LogUtils.d(TAG, "delete: notify newModulePathUri=" + newModulePathUri);
                        BusConfig.notifyChange(getContext(),newModulePathUri);
                    } else {
                        LogUtils.d(TAG, "delete: notify table uri");
                        BusConfig.notifyChange(getContext(), NotificationTable.getTableUri().buildUpon().appendQueryParameter(
                                "arg_trigger_action", "delete").appendQueryParameter(KEY_DB_VERSION, "3").build());
                    }
                }
                break;
        }
        return delCount;
    }
    /**
     * Reads arg_module_path from the request and hands it to NotificationTable. Callers treat a
     * null result as having no module path. It is protected so subclasses can change how module
     * URIs are built.
     */
    protected Uri.Builder getNotificationTableModuleNotifyUriBuilder(Uri uri) {
        String modulePath = uri.getQueryParameter("arg_module_path");
        LogUtils.d(TAG, "getNotificationTableModuleNotifyUriBuilder: modulePath=" + modulePath);
        return NotificationTable.buildNotifyUriWithModulePathSegments(modulePath);
    }

    @Override
    public String getType(Uri uri) {
        LogUtils.d(TAG, "getType: uri=" + uri);
        // No MIME type is reported for any URI.
        return null;
    }

    /**
     * Paths are registered only when sAuthority is non-empty, so this must run after
     * VipcDbConstants.initAuthorityPrefix, as onCreate does. Otherwise every URI stays unmatched.
     */
    protected void initUriMatcher() {
        if (!TextUtils.isEmpty(VipcDbConstants.sAuthority)) {
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "register", VipcProvider.URL_REGISTER);
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "register" + "/#", VipcProvider.URL_REGISTER_ID);
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "notification", VipcProvider.URL_NOTIFICATION);
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "notification" + "/#", VipcProvider.URL_NOTIFICATION_ID);
            // "#" matches only digits, so notification/count does not collide with notification/#.
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "notification" + "/" + "count", VipcProvider.URL_NOTIFICATION_QUERY_COUNT);
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "fetchlive_data", VipcProvider.URL_FETCG_LIVE_DATA);
            s_urlMatcher.addURI(VipcDbConstants.sAuthority, "send_vipc_event", VipcProvider.URL_VIPC_EVENT);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        LogUtils.d(TAG, "insert: uri=" + uri);
        // Values are added to the log only when debug logging is on.
        LogUtils.d(TAG, LogUtils.enableDebugLog() ? "insert: uri=" + uri + "values={" + values + "}" : "insert: uri=" + uri);

        Uri newUri = null;
        long rowID = -1;

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        // With a null nullColumnHack, an empty ContentValues cannot create a row, so the insert
        // fails and rowID stays -1.
        String nullColumnHack = null;

        switch (s_urlMatcher.match(uri)) {
            // Both register and register/# insert into the same table; any id in the path is
            // ignored.
            case URL_REGISTER:
            case URL_REGISTER_ID: {
                try {
                    rowID = db.insertOrThrow("register", nullColumnHack, values);
                } catch (SQLiteDiskIOException e) {
                    // On failure rowID keeps -1, which later makes the method return null without
                    // notifying.
                    LogUtils.e(TAG, "SQLiteDiskIOException URL_REGISTER inserting" + -1, e);
                    BusUtil.recordIoError(getContext());
                } catch (SQLException e) {
                    LogUtils.e(TAG, "SQLException URL_REGISTER inserting" + -1, e);
                }
                LogUtils.d(TAG, "insert: URL_REGISTER row=" + rowID);
                break;
            }
            case URL_NOTIFICATION:
            case URL_NOTIFICATION_ID: {
                // The purge check runs before the insert, so every hundredth notification insert
                // may first delete expired rows.
                checkExpireNotifications(db);
                try {
                    rowID = db.insertOrThrow("notification", nullColumnHack, values);
                } catch (SQLiteDiskIOException e) {
                    LogUtils.e(TAG, "SQLiteDiskIOException URL_NOTIFICATION inserting" + -1, e);
                    BusUtil.recordIoError(getContext());
                } catch (SQLException e) {
                    LogUtils.e(TAG, "SQLException URL_NOTIFICATION inserting" + -1, e);
                }
                LogUtils.d(TAG, "insert: URL_NOTIFICATION row=" + rowID);
                break;
            }
        }

        // SQLite row ids start at 1, so a positive rowID marks a successful insert; other values
        // skip both the returned URI and all notifications.
        if (rowID > 0) {
            // The URI is matched again because only this second match separates the register
            // branch from the notification branch.
            int match = s_urlMatcher.match(uri);
            if (match == VipcProvider.URL_REGISTER || match == VipcProvider.URL_REGISTER_ID) {
                // The URI returned to the caller is register/<rowID> with no query parameters;
                // only the posted change URI carries type, package and dbver.
                newUri = ContentUris.withAppendedId(RegisterTable.getTableUri(), rowID);
                String type = uri.getQueryParameter("arg_source_type");
                String pkgName = uri.getQueryParameter("arg_pkg_name");
                LogUtils.d(TAG, "insert: type=" + type + ", pkgName=" + pkgName);
                if (!(TextUtils.isEmpty(type) || TextUtils.isEmpty(pkgName))) {
                    LogUtils.d(TAG, "insert: notify with type and pkg name");
                    BusConfig.notifyChange(getContext(), newUri.buildUpon().appendQueryParameter("arg_source_type", type).appendQueryParameter("arg_pkg_name", pkgName)
                            .appendQueryParameter(KEY_DB_VERSION, "3").build());
                } else {
                    LogUtils.d(TAG, "insert: notify without type and pkg name");
                    BusConfig.notifyChange(getContext(), newUri);
                }

            } else {
                // For notifications the returned URI keeps arg_livedata_action when the caller
                // supplied one, so the insert result also shows the live-data action.
                String liveDataAction = uri.getQueryParameter("arg_livedata_action");
                if (!TextUtils.isEmpty(liveDataAction)) {
                    newUri = NotificationTable.getTableUri().buildUpon().appendPath(String.valueOf(rowID))
                            .appendQueryParameter("arg_livedata_action", liveDataAction).build();
                } else {
                    newUri = NotificationTable.getTableUri().buildUpon().appendPath(String.valueOf(rowID)).build();
                }

                LogUtils.d(TAG, "insert: returnUri=" + newUri);

                Uri.Builder modulePathUriBuilder = getNotificationTableModuleNotifyUriBuilder(uri);

                Uri.Builder uribuilder;

                // Example with no module path: row 12 without a live-data action gives
                // notification/12?arg_trigger_action=insert&dbver=3. With a module path, the id is
                // appended to the module URI and dbver comes before the trigger action.
                if (modulePathUriBuilder != null) {
                    uribuilder = ContentUris.appendId(modulePathUriBuilder, rowID).appendQueryParameter(KEY_DB_VERSION, "3").appendQueryParameter("arg_trigger_action", "insert");


                } else {
                    uribuilder = newUri.buildUpon().appendQueryParameter("arg_trigger_action", "insert").appendQueryParameter(KEY_DB_VERSION, "3");
                }
                // The request's fetchId, when present, is copied onto the change URI.
                String fetchId = uri.getQueryParameter("fetchId");
                if(!TextUtils.isEmpty(fetchId)) {
                    uribuilder.appendQueryParameter("fetchId", fetchId);
                }
                Uri notifyUri = uribuilder.build();
                BusConfig.notifyChange(getContext(), notifyUri);
                // Called only after notifyChange, with the same URI.
                onNotificationNotify("insert", notifyUri);
            }
        }

        return newUri;
    }

    /**
     * The order matters: both prefixes are set before initUriMatcher reads sAuthority, and the
     * helper is taken last. Returning true reports a successful start.
     */
    @Override
    public boolean onCreate() {
        LogUtils.initAuthorityPrefix(getAuthorityPrefix());
        LogUtils.d(TAG, "onCreate");

        VipcDbConstants.initAuthorityPrefix(getAuthorityPrefix());
        initUriMatcher();

        mOpenHelper = VipcDatabaseHelper.getInstance(getContext());
        return true;
    }
    /**
     * Protected notification hook. The base version only logs in debug mode, and getAndIncrement
     * logs the count before this call.
     */
    protected void onNotificationNotify(String action,Uri uri){
        if(LogUtils.enableDebugLog()) {
            LogUtils.w(TAG, "onNotificationNotify" + "  " + "action :" + action + ", uri : " + uri+", notifyCount="+notifyCount.getAndIncrement());
        }
    }
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        LogUtils.d(TAG, "query: uri=" + uri + " projection=" + Arrays.toString(projection)
                + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs) + " sortOrder = " + sortOrder);
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Strict mode makes the builder check the caller's selection on its own, so it cannot
        // escape the _id filter added with appendWhere.
        qb.setStrict(true);

        int match = s_urlMatcher.match(uri);
        switch (match) {
            case URL_REGISTER:
                qb.setTables("register");
                break;
            case URL_REGISTER_ID:
                qb.setTables("register");
                // appendWhere is combined with the caller's selection, so register/# honours both
                // filters.
                qb.appendWhere("_id=" + uri.getLastPathSegment());
                break;
            case URL_NOTIFICATION:
                qb.setTables("notification");
                break;
            case URL_NOTIFICATION_ID:
                qb.setTables("notification");
                qb.appendWhere("_id=" + uri.getLastPathSegment());
                // For notification/# the caller's selection is discarded and only the path id
                // filters rows; selectionArgs are still passed through.
                selection = null;
                break;
            case URL_NOTIFICATION_QUERY_COUNT:
                // Returns a one-row cursor holding the count. For example, selection "type=?"
                // gives "select count(_id) from notification where type=?", with selectionArgs
                // bound to the placeholder.
                String sql = "select count(_id) from " + "notification" + (!TextUtils.isEmpty(selection) ? " where " + selection : "");
                return db.rawQuery(sql, selectionArgs);
        }
        // query_limit becomes the SQL LIMIT; when it is absent, the null limit returns all
        // matching rows.
        String limit = uri.getQueryParameter("query_limit");
        return qb.query(db, projection, selection, selectionArgs,
                null, null, sortOrder, limit);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        LogUtils.d(TAG, "update: uri=" + uri + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs));
        // Values go through the pii log channel rather than the plain debug log.
        LogUtils.pii(TAG, "update: values={" + values + "}");

        String tableName = null;
        String newWhere = null;

        int count = 0;

        // The update paths below mirror delete: write, then notify only when count > 0.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        int match = s_urlMatcher.match(uri);
        switch (match) {
            case URL_REGISTER: {
                tableName = "register";
                newWhere = selection;
                try {
                    count = db.update(tableName, values, newWhere, selectionArgs);
                } catch (SQLiteDiskIOException e) {
                    LogUtils.e(TAG, "SQLiteDiskIOException URL_REGISTER " + 0, e);
                    BusUtil.recordIoError(getContext());
                } catch (SQLiteException e) {
                    LogUtils.e(TAG, "SQLiteException-update: URL_REGISTER:" + e.getMessage());
                }
                LogUtils.d(TAG, " update: URL_REGISTER count=" + count);
                if (count > 0) {
                    String type = uri.getQueryParameter("arg_source_type");
                    String pkgName = uri.getQueryParameter("arg_pkg_name");
                    LogUtils.d(TAG, "update: type=" + type + ", pkgName=" + pkgName);
                    // As in delete, both type and package must be present to get the detailed URI
                    // with dbver; otherwise the bare table URI is sent.
                    if (!(TextUtils.isEmpty(type) || TextUtils.isEmpty(pkgName))) {
                        LogUtils.d(TAG, "update: notify with type and pkg name");
                        BusConfig.notifyChange(getContext(), RegisterTable.getTableUri().buildUpon().appendQueryParameter("arg_source_type", type)
                                .appendQueryParameter("arg_pkg_name", pkgName).appendQueryParameter(KEY_DB_VERSION, "3").build());
                    } else {
                        LogUtils.d(TAG, "update: notify without type and pkg name");
                        BusConfig.notifyChange(getContext(), RegisterTable.getTableUri());
                    }
                }
                break;
            }
            case URL_REGISTER_ID: {
                tableName = "register";
                String whereClause = "_id=" + uri.getLastPathSegment();
                // The path id is ANDed with the caller's selection, so the update never reaches
                // beyond that row.
                newWhere = concatSelections(selection, whereClause);
                try {
                    count = db.update(tableName, values, newWhere, selectionArgs);
                } catch (SQLiteDiskIOException e) {
                    LogUtils.e(TAG, "SQLiteDiskIOException URL_REGISTER_ID " + 0, e);
                    BusUtil.recordIoError(getContext());
                } catch (SQLiteException e) {
                    LogUtils.e(TAG, "SQLiteException-update: URL_REGISTER_ID:" + e.getMessage());
                }
                LogUtils.d(TAG, " update: URL_REGISTER_ID count=" + count);
                if (count > 0) {
                    String type = uri.getQueryParameter("arg_source_type");
                    String pkgName = uri.getQueryParameter("arg_pkg_name");
                    LogUtils.d(TAG, "update: type=" + type + ", pkgName=" + pkgName);
                    if (!(TextUtils.isEmpty(type) || TextUtils.isEmpty(pkgName))) {
                        LogUtils.d(TAG, "update: notify with producer pkg name");
                        // Here dbver comes before the type and package parameters, unlike insert,
                        // where it comes after.
                        BusConfig.notifyChange(getContext(), RegisterTable.getTableUri().buildUpon().appendPath(uri.getLastPathSegment()).appendQueryParameter(KEY_DB_VERSION, "3").appendQueryParameter("arg_source_type", type)
                                .appendQueryParameter("arg_pkg_name", pkgName).build());
                    } else {
                        LogUtils.d(TAG, "update: notify without type and pkg name");
                        BusConfig.notifyChange(getContext(), RegisterTable.getTableUri().buildUpon().appendPath(uri.getLastPathSegment()).build());
                    }
                }
                break;
            }

            case URL_NOTIFICATION: {
                tableName = "notification";
                newWhere = selection;
                try {
                    count = db.update(tableName, values, newWhere, selectionArgs);
                } catch (SQLiteDiskIOException e) {
                    LogUtils.e(TAG, "SQLiteDiskIOException URL_NOTIFICATION " + 0, e);
                    BusUtil.recordIoError(getContext());
                } catch (SQLiteException e) {
                    LogUtils.e(TAG, "SQLiteException-update: URL_NOTIFICATION:" + e.getMessage());
                }
                LogUtils.d(TAG, " update: URL_NOTIFICATION count=" + count);
                if (count > 0) {
                    Uri.Builder modulePathUriBuilder = getNotificationTableModuleNotifyUriBuilder(uri);
                    // When a module-path URI is available, the change goes there with trigger
                    // action "update"; otherwise it goes to the table URI.
                    if (modulePathUriBuilder != null) {
                        Uri newModulePathUri = modulePathUriBuilder.appendQueryParameter("arg_trigger_action", "update")
                                .appendQueryParameter(KEY_DB_VERSION, "3").build();
                        LogUtils.d(TAG, "update: notify newModulePathUri=" + newModulePathUri);
                        BusConfig.notifyChange(getContext(), newModulePathUri);
                    } else {
                        LogUtils.d(TAG, "update: notify table uri");
                        BusConfig.notifyChange(getContext(), NotificationTable.getTableUri().buildUpon().appendQueryParameter("arg_trigger_action",
                                "update").appendQueryParameter(KEY_DB_VERSION, "3").build());
                    }
                }
                break;
            }
            case URL_NOTIFICATION_ID: {
                tableName = "notification";
                String whereClause = "_id=" + uri.getLastPathSegment();
                // Only the path id is used as the WHERE clause, and the caller's selection is
                // ignored; selectionArgs are still passed to the update.
                newWhere = whereClause;
                try {
                    count = db.update(tableName, values, newWhere, selectionArgs);
                } catch (SQLiteDiskIOException e) {
                    LogUtils.e(TAG, "SQLiteDiskIOException URL_NOTIFICATION_ID " + 0, e);
                    BusUtil.recordIoError(getContext());
                } catch (SQLiteException e) {
                    LogUtils.e(TAG, "SQLiteException-update: URL_NOTIFICATION_ID:" + e.getMessage());
                }
                LogUtils.d(TAG, " update: URL_NOTIFICATION_ID count=" + count);
                if (count > 0) {
                    Uri.Builder modulePathUriBuilder = getNotificationTableModuleNotifyUriBuilder(uri);
                    Uri.Builder uriBuilder;
                    if (modulePathUriBuilder != null) {
                        LogUtils.d(TAG, "update: notify table uri without Id");
                        // The "#" match guarantees a numeric last segment for parseLong.
                        uriBuilder = ContentUris.appendId(modulePathUriBuilder, Long.parseLong(uri.getLastPathSegment()));
                    } else {
                        LogUtils.d(TAG, "update: notify table uri with id");
                        Uri.Builder newNotificationUri = NotificationTable.getTableUri().buildUpon().appendPath(uri.getLastPathSegment());
                        uriBuilder = newNotificationUri;
                    }
                    // Every single-notification update carries arg_trigger_action=update, then the
                    // optional live-data action, then dbver.
                    uriBuilder = uriBuilder.appendQueryParameter("arg_trigger_action", "update");

                    String liveDataAction = uri.getQueryParameter("arg_livedata_action");
                    if(!TextUtils.isEmpty(liveDataAction)){
                        uriBuilder.appendQueryParameter("arg_livedata_action", liveDataAction);
                    }
                    uriBuilder.appendQueryParameter(KEY_DB_VERSION, "3");

                    Uri notifyUri = uriBuilder.build();
                    BusConfig.notifyChange(getContext(), notifyUri);
                    onNotificationNotify("update", notifyUri);
                }
                break;
            }
            // This path does not touch the database. It reads bizId, cmd, fromPkgName and fetchId
            // from the URI and passes values on to the request.
            case URL_FETCG_LIVE_DATA: {
                String scheme = uri.getQueryParameter("bizId");
                String cmd = uri.getQueryParameter("cmd");
                String fetchPkgName = uri.getQueryParameter("fromPkgName");
                String fetchId = uri.getQueryParameter("fetchId");

                LogUtils.d(TAG, "URL_FETCG_LIVE_DATA : schema:" + scheme + ",cmd:" + cmd + ",fromPkgName:" + fetchPkgName+ ",fetchId:" + fetchId);
                int iCmd;
                long fetchRqstId;
                // Checks run in this order: cmd as int, fetchId as long, then non-empty bizId and
                // fromPkgName. The first failure returns 0. For example, cmd "2", fetchId "15",
                // bizId "w" and fromPkgName "p" pass every check.
                try {
                    iCmd = Integer.parseInt(cmd);
                } catch (Exception e) {
                    LogUtils.w(TAG, "error cmd : " + cmd + ",fetchId:" + fetchId);
                    return 0;
                }
                try {
                    fetchRqstId = Long.parseLong(fetchId);
                } catch (Exception e) {
                    LogUtils.w(TAG, "error fetchId : " + fetchId + ",fetchId:" + fetchId);
                    return 0;
                }

                if (TextUtils.isEmpty(scheme)) {
                    LogUtils.w(TAG, "error scheam  " + ",fetchId:" + fetchId);
                    return 0;
                }

                if (TextUtils.isEmpty(fetchPkgName)) {
                    LogUtils.w(TAG, "error fromPkgNmae  " + ",fetchId:" + fetchId);
                    return 0;
                }

                LiveDataFectchRequest request = LiveDataFectchRequest.create(fetchRqstId,scheme,iCmd,fetchPkgName,values);
                // onBegin runs before the manager sees the request. onEnd is called here only when
                // onFetchRequestP returns false, just before 0 is returned.
                request.onBegin();
                if(LiveDataMananger.getInstance().onFetchRequestP(getContext(),request)){
                   return FETCH_REQUEST_SUCCESS;
                }
                request.onEnd();

                LogUtils.w(TAG, "URL_FETCG_LIVE_DATA  error " + ",fetchId:" + fetchId);
                return 0;
            }
            // Event dispatch needs an integer cmd and non-empty bizId, fromPkgName and event. The
            // event value is passed to the manager as the view id.
            case URL_VIPC_EVENT :{
                String scheme = uri.getQueryParameter("bizId");
                String cmd = uri.getQueryParameter("cmd");
                String fromPkgName = uri.getQueryParameter("fromPkgName");
                String viewId = uri.getQueryParameter("event");
                LogUtils.d(TAG, "URL_VIPC_EVENT : schema:" + scheme + ",cmd:" + cmd + ",fromPkgName:" + fromPkgName+",event:" + viewId);
                int iCmd;
                try {
                    iCmd = Integer.parseInt(cmd);
                } catch (Exception e) {
                    LogUtils.w(TAG, "error cmd : " + cmd);
                    return 0;
                }

                if (TextUtils.isEmpty(scheme)) {
                    LogUtils.w(TAG, "error scheam");
                    return 0;
                }

                if (TextUtils.isEmpty(fromPkgName)) {
                    LogUtils.w(TAG, "error fromPkgNmae");
                    return 0;
                }

                if(TextUtils.isEmpty(viewId)){
                    LogUtils.w(TAG, "error viewId");
                    return 0;
                }
                // It returns 1 when the manager accepts the event; otherwise it breaks out and
                // returns count, which is still 0 on this path.
                if(LiveDataMananger.getInstance().receiveEvent(getContext(),fromPkgName,scheme,iCmd,viewId,values)){
                    return 1;
                }
                break;
            }
            // Unmatched URIs change nothing and return 0.
            default:
                break;
        }

        return count;
    }
}
