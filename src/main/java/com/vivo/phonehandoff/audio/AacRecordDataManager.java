/*
 * Lazily created singleton that holds a Context and a single AacHandleListener; setting a listener
 * replaces any earlier one.
 */
package com.vivo.phonehandoff.audio;

import android.content.Context;

/**
 * 录音的AAC数据管理：把编码好的AAC数据交给AacHandleListener
 */
public class AacRecordDataManager {
    private static volatile AacRecordDataManager mSingleton;
    private Context mContext;
    private AacHandleListener mAacHandleListener;

    /**
     * Double-checked locking: the volatile field lets threads that skip the lock see a fully
     * constructed instance.
     */
    public static AacRecordDataManager getInstance() {
        if (mSingleton == null) {
            synchronized (AacRecordDataManager.class) {
                if (mSingleton == null) {
                    mSingleton = new AacRecordDataManager();
                }
            }
        }
        return mSingleton;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void setAacHandleListener(AacHandleListener listener) {
        mAacHandleListener = listener;
    }
}
