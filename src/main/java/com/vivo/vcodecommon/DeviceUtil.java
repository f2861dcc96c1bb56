/*
 * Reads device facts: the build type and chip platform from Build, the default data SIM slot, each
 * slot's SIM operator code, and when each slot's current operator code was first seen. That
 * first-seen time is remembered in SharedPreferences between calls.
 */
package com.vivo.vcodecommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备信息: 平台、日志开关、SIM卡
 */
public final class DeviceUtil {
    /**
     * 非user版本默认打开日志
     */
    public static final boolean IS_LOG_ENABLED = !"user".equals(Build.TYPE);
    /**
     * Case-sensitive prefix checks on Build.HARDWARE.
     */
    public static final boolean IS_MTK = Build.HARDWARE.startsWith("mt");
    public static final boolean IS_QCOM = Build.HARDWARE.startsWith("qcom");

    private DeviceUtil() {
    }

    /**
     * @return 默认数据卡所在的卡槽，1或2，没有时为0
     */
    public static String getMainSim(Context context) {
        try {
            int subId = SubscriptionManager.getDefaultDataSubscriptionId();
            int slot = SubscriptionManager.getSlotIndex(subId);
            // Slot indexes are zero-based, so slot 0 becomes "1"; an invalid subscription gives a
            // negative index and therefore "0".
            return slot < 0 ? "0" : String.valueOf(slot + 1);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * @return 卡槽1中SIM卡的运营商(MCC+MNC)，没有卡时为空
     */
    public static String getSimId1(Context context) {
        return getSimId(context, 0);
    }

    public static String getSimId2(Context context) {
        return getSimId(context, 1);
    }

    /**
     * @return 卡槽1中当前SIM卡首次出现的时间(毫秒)，没有卡时为空
     */
    public static String getSimTime1(Context context) {
        return getSimTime(context, 0);
    }

    public static String getSimTime2(Context context) {
        return getSimTime(context, 1);
    }

    private static String getSimId(Context context, int slot) {
        try {
            SubscriptionManager sm = context.getSystemService(SubscriptionManager.class);
            // Only the first subscription id in the slot is used; no SIM, a missing service or any
            // exception yields an empty string.
            int[] subIds = sm == null ? null : sm.getSubscriptionIds(slot);
            if (subIds == null || subIds.length == 0) {
                return "";
            }
            TelephonyManager tm = context.getSystemService(TelephonyManager.class);
            String operator = tm == null ? null : tm.createForSubscriptionId(subIds[0]).getSimOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Synchronized so that the read, compare and write of the stored record are not interleaved
     * between threads.
     */
    private static synchronized String getSimTime(Context context, int slot) {
        String simId = getSimId(context, slot);
        if (TextUtils.isEmpty(simId)) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences("vcode_sim", Context.MODE_PRIVATE);
        String key = "slot" + slot;
        String stored = prefs.getString(key, "");
        // Records are stored as operatorCode@millis under slot0 or slot1. For example, a stored
        // "12345@1000" with current code 12345 returns "1000", while a different code overwrites
        // the record with the current time.
        if (stored.startsWith(simId + "@")) {
            return stored.substring(simId.length() + 1);
        }
        String time = String.valueOf(System.currentTimeMillis());
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        prefs.edit().putString(key, simId + "@" + time).apply();
        return time;
    }
}
