/*
 * Lazily created singleton whose only state is the Context passed to init.
 */
package com.vivo.phonehandoff.audio;

import android.content.Context;

/**
 * PCM转AAC编码管理
 */
public class PcmToAacCodecManager {
    private static volatile PcmToAacCodecManager mSingleton;
    private Context mContext;

    /**
     * Double-checked locking; the volatile field lets unlocked reads see a fully built instance.
     */
    public static PcmToAacCodecManager getInstance() {
        if (mSingleton == null) {
            synchronized (PcmToAacCodecManager.class) {
                if (mSingleton == null) {
                    mSingleton = new PcmToAacCodecManager();
                }
            }
        }
        return mSingleton;
    }

    public void init(Context context) {
        mContext = context;
    }
}
