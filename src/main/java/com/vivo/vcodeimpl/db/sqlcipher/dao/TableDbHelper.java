/*
 * Base SQLCipher open helper that finds its database file through the tracker context and gives
 * subclasses table utilities. These build a table from an ordered column map behind an
 * autoincrement _id, drop tables, add columns, list or test tables through sqlite_master, and
 * count all rows or rows with delay_time > 0. onCreate and onUpgrade do nothing, so tables exist
 * only once createTable is called. Subclasses define table naming, columns, downgrade handling and
 * how the writable and readable databases are obtained. Most helpers catch and log their SQL
 * errors and return false, 0 or null instead of throwing.
 */
package com.vivo.vcodeimpl.db.sqlcipher.dao;

import android.content.Context;
import android.database.Cursor;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public abstract class TableDbHelper extends SQLiteOpenHelper {
    private static final String TAG = RuleUtil.genTag(TableDbHelper.class);

    /**
     * Taken from the same tracker context given to the superclass constructor.
     */
    protected Context mContext;
    /**
     * Path resolved from the database name; deleteDatabase and belowMemThreshold act on this file.
     */
    protected File mDatabaseFile;

    /**
     * Uses the default cursor factory by passing null.
     */
    public TableDbHelper(String name, int version) {
        this(name, null, version);

    }

    public TableDbHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(TrackerConfigImpl.getInstance().getContext(), name, factory, version);
        mContext = TrackerConfigImpl.getInstance().getContext();
        mDatabaseFile = mContext.getDatabasePath(name);
    }

    /**
     * Left empty: tables are created per module on demand through createTable, not when the
     * database is first opened.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * 数据库版本降低时的处理
     *
     * @param db         数据库
     * @param oldVersion 旧版本
     * @param newVersion 新版本
     */
    public abstract void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Left empty, so a version increase changes no schema here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVesion, int newVersion) {

    }

    protected abstract SQLiteDatabase getWritableDatabase();

    protected abstract SQLiteDatabase getReadableDatabase();

    /**
     * Maps a module id to the name of its own table; BaseTableDao routes every statement through
     * this.
     */
    protected abstract String getTableName(String moduleId);

    /**
     * 对象关系映射
     */
    protected abstract LinkedHashMap<String, String> columnArgs();

    /**
     * 创建数据表
     *
     * @param tableName 表名
     */
    protected void createTable(SQLiteDatabase db, String tableName) {
        // Drops any table of that name first, so existing rows are lost. If columnArgs is empty
        // the table is dropped and not recreated.
        LogUtil.d(TAG, "createTable: " + tableName);
        String dropTableSql = "DROP TABLE IF EXISTS " + tableName;
        db.execSQL(dropTableSql);

        LinkedHashMap<String, String> columnArgs = columnArgs();
        if (columnArgs.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<String, String>> iterator = columnArgs.entrySet().iterator();
        // For example, a single entry name to TEXT gives "CREATE TABLE IF NOT EXISTS t(_id INTEGER
        // PRIMARY KEY AUTOINCREMENT,name TEXT);" with columns in the map's insertion order.
        StringBuilder createTableSql = getDefaultSqlBuilder(tableName);
        while (iterator.hasNext()) {
            Map.Entry<String, String> cursor = iterator.next();
            createTableSql.append(",").append(cursor.getKey())
                    .append(" ").append(cursor.getValue());
        }
        createTableSql.append(");");
        db.execSQL(createTableSql.toString());
    }

    /**
     * 获取数据表创建sql的默认语句开头部分
     *
     * @param tableName 数据表名
     * @return 部分sql语句
     */
    private StringBuilder getDefaultSqlBuilder(String tableName) {
        return new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName + "(")
                .append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
    }

    /**
     * Closes the helper, then deletes the file; a failure in either step is ignored and the delete
     * result is not checked.
     */
    public void deleteDatabase() {
        try {
            close();
        } catch (Exception e) {
        }

        try {
            mDatabaseFile.delete();
        } catch (Exception e) {
        }
    }

    /**
     * Errors are logged and not rethrown, so dropDb continues with the next table.
     */
    protected void dropTable(SQLiteDatabase db, String tableName) {
        try {
            String dropTableSql = "DROP TABLE IF EXISTS " + tableName;
            db.execSQL(dropTableSql);
            LogUtil.d(TAG, "DROP TABLE " + tableName);
        } catch (Exception e) {
            LogUtil.e(TAG, "dropTable error " + e.getMessage());
        }
    }

    /**
     * An ALTER failure, such as adding a column that already exists, is logged instead of thrown.
     */
    protected void appendColumn(SQLiteDatabase db, String tableName,
                                String columnName, String columnType) {
        try {
            db.execSQL("ALTER TABLE " + tableName +
                    " ADD COLUMN " + columnName + " " + columnType);
        } catch (Exception e) {
            LogUtil.e(TAG, "appendColumn error!! ", e);
        }
    }

    /**
     * defaultValue is placed in the SQL text as is, so a string default must carry its own quotes.
     */
    protected void appendColumn(SQLiteDatabase db, String tableName,
                                String columnName, String columnType,
                                String defaultValue) {
        try {
            db.execSQL("ALTER TABLE " + tableName
                    + " ADD COLUMN " + columnName + " " + columnType
                    + " DEFAULT " + defaultValue);
        } catch (Exception e) {
            LogUtil.e(TAG, "appendColumn error!! ", e);
        }
    }

    /**
     * 查询数据库中所有的表名
     *
     * @return 包含所有表名的List
     */
    protected List<String> getAllTablesName(SQLiteDatabase db, String nameStart) {
        // Returns table names that start with nameStart. It returns null for a null database, a
        // database with no tables, or an error, and an empty list when no name matches.
        if (db == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select name from "
                    + "sqlite_master where type ='table'", null);
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            List<String> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                String tableName = cursor.getString(0);
                if (tableName.startsWith(nameStart)) {
                    list.add(tableName);
                }
            }
            return list;
        } catch (Exception e) {
            LogUtil.e(TAG, "getAllTablesName error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * 判断数据表是否存在
     *
     * @param tableName 表名
     * @return 返回判断结果
     */
    protected boolean isTableExist(SQLiteDatabase db, String tableName) {
        // Trims the name, binds it as a parameter and counts matching sqlite_master entries; a
        // null name, a null database or an error gives false.
        if (tableName == null) {
            return false;
        }

        if (db == null) {
            return false;
        }

        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select count(*) as c from "
                    + "sqlite_master where type ='table' and name = ?",
                    new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "isTableExist error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Drops every table except sqlite_sequence. A failing query propagates to the caller, while a
     * failing single drop is only logged.
     */
    protected void dropDb(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            LogUtil.i(TAG, "dropDb " + getClass().getName());
            cursor = db.rawQuery("SELECT name FROM sqlite_master "
                    + "WHERE type ='table' AND name != 'sqlite_sequence'", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String tableName = cursor.getString(0);
                    dropTable(db, tableName);
                }
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * Returns 0 for a null database or when the query fails, for example on a missing table, so
     * callers cannot tell empty from absent.
     */
    protected int getTableCount(SQLiteDatabase db, String tableName) {
        if (db == null) {
            return 0;
        }
        Cursor cursor = null;
        int count = 0;
        try {
            String quickCountSql = "SELECT COUNT(*) FROM " + tableName;
            cursor = db.rawQuery(quickCountSql, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "get count error from " + tableName + ", " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * Counts rows with delay_time > 0, so the table needs a delay_time column; on a query error
     * the count stays 0.
     */
    protected int getTableReguCount(SQLiteDatabase db, String tableName) {
        if (db == null) {
            return 0;
        }
        Cursor cursor = null;
        int reguCount = 0;
        try {
            String quickReguCountSql = "SELECT COUNT(*) FROM " + tableName + " WHERE delay_time > 0";
            cursor = db.rawQuery(quickReguCountSql, null);
            if (cursor != null && cursor.moveToFirst()) {
                reguCount = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "get reguCount error from " + tableName + ", " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return reguCount;
    }

    /**
     * True when the file does not exist yet or its volume has at least as much usable space as the
     * file's size; a 8 MB file with 5 MB free gives false.
     */
    public boolean belowMemThreshold() {
        return !mDatabaseFile.exists() || mDatabaseFile.getUsableSpace() >= mDatabaseFile.length();
    }
}
