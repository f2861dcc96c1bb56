/*
 * Wraps SQLiteOpenHelper to open a database whose name the subclass passes in, using the context
 * held by TrackerConfigImpl, and supplies schema and counting helpers that run against a database
 * the caller has already opened. createTable builds its CREATE statement from the subclass's
 * getColumns map, placed after a fixed autoincrement _id key. The DDL helpers log failures rather
 * than throw them. The query helpers read sqlite_master or a table and close their cursor in a
 * finally block. onCreate and onUpgrade are empty, so a table exists only after createTable is
 * called on it. deleteDatabase closes the helper before removing the file.
 */
package com.vivo.vcodeimpl.db.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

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

/**
 * Description: 数据库管理类
 */
public abstract class BaseDbHelper extends SQLiteOpenHelper {

    private static final String tag = RuleUtil.genTag(BaseDbHelper.class);
    protected Context context;
    protected File databaseFile;

    public BaseDbHelper(String name, int version) {
        this(name, null, version);
    }

    public BaseDbHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(TrackerConfigImpl.getInstance().getContext(), name, factory, version);
        context = TrackerConfigImpl.getInstance().getContext();
        // getDatabasePath only resolves where the file lives; the file itself appears when the
        // database is first opened.
        databaseFile = context.getDatabasePath(name);
    }

    /**
     * 创建表
     *
     * @param db        SQLiteDatabase
     * @param tableName 表名
     */
    protected void createTable(SQLiteDatabase db, String tableName) {
        LogUtil.d(tag,"createTable: " + String.valueOf(tableName));
        // Any existing table of this name is dropped first, so calling this on a populated table
        // discards its rows, and the CREATE ... IF NOT EXISTS below always builds a fresh table.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);

        LinkedHashMap<String, String> columns = getColumns();
        // With no columns defined, the method returns after the drop and leaves no table at all.
        if (columns.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, String>> iterator = columns.entrySet().iterator();
        // Every column is written with a leading comma because the header already ends with the
        // _id column. For example, columns {a: TEXT, delay_time: INTEGER} on table t produce
        // "CREATE TABLE IF NOT EXISTS t(_id INTEGER PRIMARY KEY AUTOINCREMENT,a TEXT,delay_time
        // INTEGER);".
        StringBuilder sb = createTableHeader(tableName);
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            sb.append(",");
            sb.append(entry.getKey());
            sb.append(" ");
            sb.append(entry.getValue());
        }
        sb.append(");");
        db.execSQL(sb.toString());
    }

    /**
     * The header is left open, without a closing parenthesis; createTable appends the columns and
     * then ");".
     */
    private StringBuilder createTableHeader(String tableName) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName + "(");
        sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");  // 定义一个id字段，自动增长的主键
        return sb;
    }

    /**
     * 获得模块对应的表名
     */
    protected abstract String getTableName(String moduleId);

    /**
     * 获得Table的列名和类型，所有的字段都在这里定义
     */
    protected abstract LinkedHashMap<String, String> getColumns();

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 删除数据库文件
     */
    public void deleteDatabase() {
        // A failure in close is swallowed so that the file deletion below still runs.
        try {
            close();
        } catch (Exception ignore) {
        }
        try {
            // File.delete reports failure through its return value, which is ignored here. Only
            // this one file is removed.
            databaseFile.delete();
        } catch (Exception ignore) {
        }
    }

    /**
     * 删除表
     */
    protected void dropTable(SQLiteDatabase db, String tableName) {
        // Errors are logged, not thrown, so dropAllTables keeps going after a single failed drop.
        try {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            LogUtil.d(tag, "DROP TABLE " + tableName);
        } catch (Exception e) {
            LogUtil.e(tag,"dropTable error " + e.getMessage());
        }
    }

    /**
     * 添加新列
     */
    protected void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        try {
            // A failed ALTER, for example on a column that already exists, is only logged, so
            // upgrade code can call this more than once.
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType);
        } catch (Exception e) {
            LogUtil.e(tag,"appendColumn error!! ", e);
        }
    }

    /**
     * 添加带默认值的新列
     */
    protected void addColumnWithDefault(SQLiteDatabase db, String tableName, String columnName, String columnType, String columnDefaultValue) {
        try {
            // The default value is inserted verbatim into the SQL, so a text default must carry
            // its own quotes.
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType + " DEFAULT " + columnDefaultValue);
        } catch (Exception e) {
            LogUtil.e(tag,"appendColumn error!! ", e);
        }
    }

    /**
     * 查询以该前缀开头的所有表的名字
     */
    protected List<String> listTablesWithPrefix(SQLiteDatabase db, String prefix) {
        // Returns null for a null db, for a query error, and when sqlite_master lists no tables at
        // all. An empty list comes back only when tables exist but none of their names start with
        // the prefix.
        if (null == db) {
            return null;
        }
        Cursor cursor = null;
        List<String> tableNames = null;
        try {
            cursor = db.rawQuery("select name from sqlite_master where type ='table'", null);

            if (cursor != null && cursor.getCount() > 0) {
                tableNames = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    if (name.startsWith(prefix)) {
                        tableNames.add(name);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(tag,"getAllTablesName error " + e.getMessage());
            tableNames = null;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return tableNames;
    }

    /**
     * Check whether the table exists
     */
    protected boolean tableExists(SQLiteDatabase db, String tableName) {
        if (tableName == null) {
            return false;
        }

        if (db == null) {
            return false;
        }

        boolean isExist = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select count(*) as c from sqlite_master where type ='table' and name = ?",
                    new String[]{tableName.trim()});
            // count(*) yields exactly one row, so the result turns on the value rather than on
            // whether a row exists. On a query error the method returns false.
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    isExist = true;
                }
            }
        } catch (Exception e) {
            LogUtil.e(tag,"isTableExist error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }

        return isExist;
    }

    /**
     * 擦除所有表
     */
    protected void dropAllTables(SQLiteDatabase db) {
        // Unlike the other helpers, this method only closes the cursor: a query exception, or a
        // null db, reaches the caller.
        Cursor cursor = null;
        try {
            LogUtil.i(tag,"dropDb " + getClass().getName());
            // sqlite_sequence is the internal table SQLite keeps for AUTOINCREMENT keys, so it is
            // left out of the drop loop.
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'", null);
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
     * Returns 0 for a null db, for a failed query such as a missing table, and for an empty table,
     * so callers cannot tell these cases apart.
     */
    protected int countRows(SQLiteDatabase db, String tableName) {
        if (db == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + String.valueOf(tableName), null);
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                return count;
            }
        } catch (Exception e) {
            LogUtil.e(tag,"get count error from " + tableName + ", " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }

        return 0;
    }

    protected int countDelayedRows(SQLiteDatabase db, String tableName) {
        if (db == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            // Relies on the table having a delay_time column. Without it the query fails, the
            // error is logged, and the method returns 0.
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + tableName + " WHERE delay_time > 0", null);
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                return count;
            }
        } catch (Exception e) {
            LogUtil.e(tag,"get reguCount error from " + tableName + ", " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return 0;
    }

    public File getDatabaseFile() {
        return databaseFile;
    }

}
