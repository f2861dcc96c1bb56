/*
 * Keeps one object of type T in a JSON file through Gson and holds the last value read or written
 * in memory. The constructor builds Gson and a default T, and read replaces that value from the
 * file when the file exists and parses. write updates memory only after the file write succeeds,
 * and clear deletes the file but leaves the in-memory value as it was.
 */
package com.vivo.vcodecommon.cache;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.io.FileUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.io.File;

public class CacheImpl<T> implements ICache<T> {
    private static final String TAG = RuleUtil.genTag(CacheImpl.class);

    private final File mSaveFile;
    private final Class<T> mClass;
    private final String mTag;

    private Gson mGson;
    private T mSerializedData;

    public CacheImpl(Class<T> tClass, File saveFile) {
        mClass = tClass;
        mTag = RuleUtil.genTag(tClass);
        mSaveFile = saveFile;

        // With no file, mGson and mSerializedData stay null; read, write and clear all check
        // mSaveFile first, so read returns null and the others do nothing.
        if (mSaveFile == null) {
            LogUtil.e(TAG, "CacheImpl invalid params");
            return;
        }

        mGson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .disableHtmlEscaping()
                .disableInnerClassSerialization()
                .create();

        // If T has no accessible no-argument constructor, mSerializedData stays null, so read
        // returns null until a file parses or write succeeds.
        try {
            // must has public no param
            mSerializedData = tClass.newInstance();
        } catch (Exception e) {
            LogUtil.e(mTag, "Error:", e);
        }

    }

    @Override
    public T read() {
        if (mSaveFile != null && mSaveFile.exists()) {
            String content = FileUtil.readFile(mSaveFile);
            if (content != null) {
                try {
                    mSerializedData = mGson.fromJson(content, mClass);
                } catch (Throwable th) {
                    // A file that fails to parse is deleted, and the value held before this call
                    // is returned instead.
                    clear();
                    LogUtil.e(mTag, StringUtil.concat("parse ", mSaveFile.getAbsolutePath(),
                            " content error:", content));
                }
            } else {
                LogUtil.e(mTag, "read content is null: " + mSaveFile.getAbsolutePath());
            }
        }
        return mSerializedData;
    }

    @Override
    public void write(T data) {
        if (mSaveFile == null || data == null) {
            return;
        }
        String content = mGson.toJson(data);
        if (!FileUtil.writeFile(mSaveFile, content)) {
            LogUtil.e(mTag, "write error: " + mSaveFile.getAbsolutePath());
        } else {
            mSerializedData = data;
        }
    }

    @Override
    public void clear() {
        if (mSaveFile == null || !mSaveFile.exists()) {
            return;
        }
        try {
            if (!mSaveFile.delete()) {
                LogUtil.e(mTag, "delete error:" + mSaveFile.getAbsolutePath());
            }
        } catch (Exception e) {
            LogUtil.e(mTag, "delete error:" + mSaveFile.getAbsolutePath(), e);
        }
    }
}
