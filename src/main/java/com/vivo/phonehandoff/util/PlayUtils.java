/*
 * Platform checks for audio playback: whether the board platform name starts with "mt", and the
 * in-call music flag read by reflection.
 */
package com.vivo.phonehandoff.util;

import android.media.AudioAttributes;
import android.os.SystemProperties;

/**
 * 播放相关的平台差异
 */
public class PlayUtils {
    private static final String TAG = "PlayUtils";

    public static final boolean MTK_PLATFORM = SystemProperties.get("ro.board.platform", "").startsWith("mt");

    /**
     * 通话中播放音乐的AudioAttributes flag（MTK平台的隐藏flag），没有则为0
     */
    public static int getAudioAttributesFlagIncallMusic() {
        try {
            return AudioAttributes.class.getField("FLAG_INCALL_MUSIC").getInt(null);
        } catch (Exception e) {
            VLog.e(TAG, "getAudioAttributesFlagIncallMusic " + e);
            return 0;
        }
    }
}
