/*
 * Builds event ids for a module by placing a fixed type suffix after the module id with a "|"
 * separator, and recognizes quality events by looking for that separator plus the quality suffix.
 * Every method is static and keeps no state.
 */
package com.vivo.vcodecommon.module;

import android.text.TextUtils;

import com.vivo.vcodecommon.StringUtil;

public final class CommonEventUtil {

    /**
     * 告警事件id后缀
     */
    private static final String ALERT_EVENT_ID = "00002";

    /**
     * 异常事件id后缀
     */
    private static final String EXCEPTION_EVENT_ID = "00003";

    /**
     * 质量事件id后缀
     */
    private static final String QUALITY_EVENT_ID = "00004";

    /**
     * 账户事件id后缀
     */
    private static final String ACCOUNT_EVENT_ID = "00005";

    /**
     * 耗时事件id后缀
     */
    private static final String DURATION_EVENT_ID = "00006";

    /**
     * 首次启动事件id后缀
     */
    private static final String FIRST_LAUNCH_EVENT_ID = "00007";

    /**
     * 丢弃事件id后缀
     */
    private static final String DISCARD_EVENT_ID = "00041";

    /**
     * 事件id分隔符
     */
    private static final String SEPARATOR = "|";

    /**
     * Each getter passes moduleId, the separator and its own suffix to StringUtil.concat in that
     * order, so the id reads module id, then "|", then the suffix; the six getters below follow
     * the same pattern with their own suffixes.
     */
    public static String getAlertEventId(String moduleId) {
        return StringUtil.concat(moduleId, SEPARATOR, ALERT_EVENT_ID);
    }

    public static String getExceptionEventId(String moduleId) {
        return StringUtil.concat(moduleId, SEPARATOR, EXCEPTION_EVENT_ID);
    }

    public static String getQualityEventId(String moduleId) {
        return StringUtil.concat(moduleId, SEPARATOR, QUALITY_EVENT_ID);
    }

    public static String getAccountEventId(String moduleId) {
        return StringUtil.concat(moduleId, SEPARATOR, ACCOUNT_EVENT_ID);
    }

    public static String getDurationEventId(String moduleId) {
        return StringUtil.concat(moduleId, SEPARATOR, DURATION_EVENT_ID);
    }

    public static String getFirstLaunchEventId(String moduleId) {
        return StringUtil.concat(moduleId, SEPARATOR, FIRST_LAUNCH_EVENT_ID);
    }

    public static String getDiscardEventId(String moduleId) {
        return StringUtil.concat(moduleId, SEPARATOR, DISCARD_EVENT_ID);
    }

    public static boolean isQualityEvent(String eventId) {
        // A null or empty id returns false before contains is reached. Otherwise any id holding
        // "|00004" anywhere matches, not only one ending in it, so both "X|00004" and "X|000041"
        // count.
        return TextUtils.isEmpty(eventId) ? false : eventId.contains(StringUtil.concat(SEPARATOR, QUALITY_EVENT_ID));
    }

}
