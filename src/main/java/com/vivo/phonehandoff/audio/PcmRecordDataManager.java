/*
 * Lazily created singleton that stores a Context and an AacRecordDataManager as its downstream
 * handler; a later setPcmHandleListener call replaces the earlier one.
 */
package com.vivo.phonehandoff.audio;

import android.content.Context;

/**
 * 录音的PCM数据管理：把PCM数据交给AAC数据管理
 */
public class PcmRecordDataManager {
    private static volatile PcmRecordDataManager mSingleton;
    private Context mContext;
    private AacRecordDataManager mPcmHandleListener;

    /**
     * Double-checked locking on the class, with a volatile field so other threads see the
     * constructed instance.
     */
    public static PcmRecordDataManager getInstance() {
        if (mSingleton == null) {
            synchronized (PcmRecordDataManager.class) {
                if (mSingleton == null) {
                    mSingleton = new PcmRecordDataManager();
                }
            }
        }
        return mSingleton;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void setPcmHandleListener(AacRecordDataManager listener) {
        mPcmHandleListener = listener;
    }
}
