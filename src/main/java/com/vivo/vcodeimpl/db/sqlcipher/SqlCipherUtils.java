/*
 * Opens encrypted databases. Each getReadableDb or getWritableDb call first makes sure the native
 * libraries are loaded, then passes the stored key to the helper. getKey is synchronized, so
 * concurrent first calls create and save only one key.
 */
package com.vivo.vcodeimpl.db.sqlcipher;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.sqlcipher.dao.TableDbHelper;
import com.vivo.vcodeimpl.prefs.CommonPrefs;

import java.security.SecureRandom;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 加密数据库(sqlcipher): 加载native库，打开数据库。密钥首次使用时随机生成并保存(CommonPrefs.SqlCipherPrefs)
 */
public final class SqlCipherUtils {
    private static final String TAG = RuleUtil.genTag(SqlCipherUtils.class);
    /**
     * Volatile, so a load done on one thread is seen by others. A failed load leaves it false, and
     * the next call tries again.
     */
    private static volatile boolean sLoaded;

    private SqlCipherUtils() {
    }

    public static void init(Context context) {
        if (sLoaded) {
            return;
        }
        try {
            SQLiteDatabase.loadLibs(context);
            sLoaded = true;
        } catch (Throwable t) {
            LogUtil.e(TAG, "load sqlcipher error " + t);
        }
    }

    public static SQLiteDatabase getReadableDb(Context context, TableDbHelper helper) {
        init(context);
        return helper.getReadableDatabase(getKey());
    }

    public static SQLiteDatabase getWritableDb(Context context, TableDbHelper helper) {
        init(context);
        return helper.getWritableDatabase(getKey());
    }

    private static synchronized String getKey() {
        String key = CommonPrefs.SqlCipherPrefs.getSqlCipherKey();
        if (TextUtils.isEmpty(key)) {
            // The 32 random bytes become 64 lowercase hex characters; for example, byte 0x0a gives
            // "0a".
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            key = sb.toString();
            CommonPrefs.SqlCipherPrefs.setSqlCipherKey(key);
        }
        return key;
    }
}
