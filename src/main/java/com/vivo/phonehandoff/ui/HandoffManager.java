/*
 * Reads and writes three one-way flags in Settings.Secure, each stored as the int 1 once set. A
 * missing key reads as 0, so auth starts false and the two first-time checks start true until
 * their update method runs; nothing here sets a flag back.
 */
package com.vivo.phonehandoff.ui;

import android.content.Context;
import android.provider.Settings;

import com.vivo.phonehandoff.HandoffConstant;
import com.vivo.phonehandoff.util.VLog;

/**
 * 通话接力的用户标记：是否已授权、是否首次进入设置、是否首次通话，与开关一样存在Settings.Secure
 */
public class HandoffManager {
    private static final String TAG = "HandoffManager";

    public static boolean isPhoneHandoffAuth(Context context) {
        return getFlag(context, HandoffConstant.KEY_PHONE_HANDOFF_AUTH);
    }

    public static void updatePhoneHandoffAuth(Context context) {
        setFlag(context, HandoffConstant.KEY_PHONE_HANDOFF_AUTH);
    }

    public static boolean isPhoneHandoffFirstEnter(Context context) {
        return !getFlag(context, HandoffConstant.KEY_PHONE_HANDOFF_FIRST_ENTER_KEY);
    }

    public static void updatePhoneHandoffFirstEnter(Context context) {
        setFlag(context, HandoffConstant.KEY_PHONE_HANDOFF_FIRST_ENTER_KEY);
    }

    public static boolean isFirstPhoneCall(Context context) {
        return !getFlag(context, HandoffConstant.KEY_FIRST_PHONE_CALL_KEY);
    }

    public static void updateFirstPhoneCall(Context context) {
        setFlag(context, HandoffConstant.KEY_FIRST_PHONE_CALL_KEY);
    }

    private static boolean getFlag(Context context, String key) {
        // Only exactly 1 counts as set; any other stored value reads as unset.
        return Settings.Secure.getInt(context.getContentResolver(), key, 0) == 1;
    }

    private static void setFlag(Context context, String key) {
        VLog.i(TAG, "setFlag " + key);
        // Writing secure settings needs a permission granted only to system or privileged apps.
        Settings.Secure.putInt(context.getContentResolver(), key, 1);
    }
}
