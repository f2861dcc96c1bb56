/*
 * Keeps a process-wide static cache of Settings.System toggles that decide whether notifications
 * are shown, and answers per-location display queries from that cache. init reads each toggle
 * once, then subscribes on the data bus so that each pushed message names a setting to reread.
 * When the reread value differs from the cache, the cache is updated and the registered
 * IVCoreNtConfigListener is told. isVCoreNtSwitchOn(int) combines the cached flags with a location
 * bit mask without reading Settings, so the volatile fields are the state shared between the
 * subscriber callback and query callers.
 */
package com.vivo.assistant.vcorentsdk.config;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;
import com.vivo.vipc.databus.request.StringBody;
import com.vivo.vipc.internal.utils.LogUtils;

import org.json.JSONObject;

/**
 * Package-private with only static members, so one cache is shared by every caller in the process.
 */
class VCoreNtSwitchSupport {
    private static final String TAG = "VCoreNtSwitchSupport";
    private static final String REQUEST_BODY = "{cmd: 110000}";
    /**
     * Each flag starts as true, so queries made before init treat every location as shown; init
     * and the subscriber overwrite them, and volatile makes those writes visible to query callers
     * on other threads.
     */
    static volatile boolean isShowOnSb = true;
    static volatile boolean isShowOnLs = true;
    static volatile boolean isShowOnDs = true;
    static volatile boolean isShowOnOs = true;
    static volatile boolean isShowOnGb = true;
    static volatile boolean isVCoreNtSwitchOn = true;
    static volatile boolean isVCoreNtBusinessOn = true;
    /**
     * Setting names read through Settings.System; the subscriber matches each message's switchName
     * against these exact strings.
     */
    static String KEY_SUPERX_NOTIFICATION_SELECTOR = "superx_notification_selector";
    static String KEY_SUPERX_STATUSBAR_NOTIFICATION = "superx_statusbar_notification";
    static String KEY_SUPERX_LOCKSCREEN_NOTIFICATION = "superx_lockscreen_notification";
    static String KEY_SUPERX_OFFSCREEN_NOTIFICATION = "superx_nightpearl_notification";
    static String KEY_SUPERX_DESKTOPSCREEN_NOTIFICATION = "superx_desktopscreen_notification";
    static String KEY_SUPERX_GAMEBOX_NOTIFICATION = "superx_gamebox_notification";
    /**
     * Joined to the app package name, with dots turned into underscores, to form this app's
     * business key.
     */
    static String KEY_SUPERX_NOTIFICATION_PREFIX = "superx_notification_";
    /**
     * Set by init and may be null, in which case detected changes still update the cache but
     * notify no one.
     */
    static IVCoreNtConfigListener sConfigListener;

    /**
     * Must run before the cached flags mean anything; the listener is stored first so a callback
     * arriving right after the subscription can already reach it.
     */
    public static void init(Context context, IVCoreNtConfigListener configListener) {
        sConfigListener = configListener;
        isVCoreNtSwitchOn = queryVCoreNtSwitchState();
        // A missing setting falls back to 1 and so reads as shown; any other stored number, such
        // as 0, reads as hidden.
        isShowOnDs = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_DESKTOPSCREEN_NOTIFICATION, 1) == 1;
        isShowOnLs = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_LOCKSCREEN_NOTIFICATION, 1) == 1;
        isShowOnOs = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_OFFSCREEN_NOTIFICATION, 1) == 1;
        isShowOnSb = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_STATUSBAR_NOTIFICATION, 1) == 1;
        isShowOnGb = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_GAMEBOX_NOTIFICATION, 1) == 1;
        LogUtils.d(TAG, "queryVCoreNtDisplayState isShowOnDs=" + isShowOnDs + ", isShowOnLs=" + isShowOnLs + ", isShowOnOs=" + isShowOnOs + ", isShowOnSb=" + isShowOnSb + ", isShowOnGb=" + isShowOnGb);
        // The passed context supplies only the package name; the setting itself is read through
        // BusConfig's application context.
        isVCoreNtBusinessOn = queryVCoreNtBusinessState(context);
        LogUtils.d(TAG, "init isVCoreNtSwitchOn=" + isVCoreNtSwitchOn + ", isVCoreNtBusinessOn=" + isVCoreNtBusinessOn);
        // 订阅开关变化通知
        Request.obtain("com.vivo.assistant", "biz_schema_assistant_vcorent_switch").storage("mmkv").
                action(2)
                .body(StringBody.create(REQUEST_BODY))
                .asyncCall()
                .onSubscribe(new Subscriber() {
                    @Override
                    public void onResponse(Response response) {
                        // Null or unsuccessful responses are dropped without touching the cache.
                        if (response != null && response.isSuccess()) {
                            try {
                                String data = response.getStringData();
                                JSONObject jObj = new JSONObject(data);
                                // getString and getBoolean throw if a key is absent, which lands
                                // in the catch below. switchState is only logged; each branch
                                // rereads the setting itself instead of trusting the message.
                                String switchName = jObj.getString("switchName");
                                boolean switchState = jObj.getBoolean("switchState");
                                LogUtils.d(TAG, "switchStateChange switchName=" + switchName + ", newState=" + switchState);
                                // Built the same way as in queryVCoreNtBusinessState, so the last
                                // branch can recognise this app's own business switch.
                                String pkg = BusConfig.getApplicationContext().getPackageName().replaceAll("\\.", "_");
                                String businessSwitchKey = KEY_SUPERX_NOTIFICATION_PREFIX + pkg;
                                // A selector message refreshes every display flag and the business
                                // flag without notifying, then fires onVCoreSwitchChange only if
                                // the selector value itself flipped.
                                if (TextUtils.equals(switchName, KEY_SUPERX_NOTIFICATION_SELECTOR)) {
                                    isShowOnDs = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_DESKTOPSCREEN_NOTIFICATION, 1) == 1;
                                    isShowOnLs = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_LOCKSCREEN_NOTIFICATION, 1) == 1;
                                    isShowOnOs = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_OFFSCREEN_NOTIFICATION, 1) == 1;
                                    isShowOnSb = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_STATUSBAR_NOTIFICATION, 1) == 1;
                                    isShowOnGb = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), KEY_SUPERX_GAMEBOX_NOTIFICATION, 1) == 1;
                                    // The init context is not kept, so BusConfig's application
                                    // context supplies the package name here.
                                    isVCoreNtBusinessOn = queryVCoreNtBusinessState(BusConfig.getApplicationContext());
                                    boolean currentVal = queryVCoreNtSwitchState();
                                    LogUtils.d(TAG, "mVCoreSwitchStateObserver currentVal=" + currentVal + ", isVCoreNtSwitchOn=" + isVCoreNtSwitchOn);
                                    // Comparing with the cached value means a repeated message
                                    // with no real change fires no callback.
                                    if (currentVal != isVCoreNtSwitchOn) {
                                        isVCoreNtSwitchOn = currentVal;
                                        if (sConfigListener != null) {
                                            sConfigListener.onVCoreSwitchChange();
                                        }
                                    }
                                } else if (TextUtils.equals(switchName, KEY_SUPERX_DESKTOPSCREEN_NOTIFICATION)) {
                                    boolean currentVal = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(),
                                            KEY_SUPERX_DESKTOPSCREEN_NOTIFICATION, 1) == 1;
                                    LogUtils.d(TAG, "mVCoreDisplayDsObserver currentVal=" + currentVal + ", isShowOnDs=" + isShowOnDs);
                                    if (currentVal != isShowOnDs) {
                                        isShowOnDs = currentVal;
                                        if (sConfigListener != null) {
                                            // 65536 is 0x10000, the bit isVCoreNtSwitchOn tests
                                            // for desktopscreen; the other branches pass 256
                                            // (0x100, lockscreen), 4096 (0x1000, nightpearl), 16
                                            // (0x10, statusbar) and 1048576 (0x100000, gamebox).
                                            sConfigListener.onVCoreLocationChange(65536);
                                        }
                                    }
                                } else if (TextUtils.equals(switchName, KEY_SUPERX_LOCKSCREEN_NOTIFICATION)) {
                                    boolean currentVal = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(),
                                            KEY_SUPERX_LOCKSCREEN_NOTIFICATION, 1) == 1;
                                    LogUtils.d(TAG, "mVCoreDisplayLsObserver currentVal=" + currentVal + ", isShowOnLs=" + isShowOnLs);
                                    if (currentVal != isShowOnLs) {
                                        isShowOnLs = currentVal;
                                        if (sConfigListener != null) {
                                            sConfigListener.onVCoreLocationChange(256);
                                        }
                                    }
                                } else if (TextUtils.equals(switchName, KEY_SUPERX_OFFSCREEN_NOTIFICATION)) {
                                    boolean currentVal = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(),
                                            KEY_SUPERX_OFFSCREEN_NOTIFICATION, 1) == 1;
                                    LogUtils.d(TAG, "mVCoreDisplayOsObserver currentVal=" + currentVal + ", isShowOnOs=" + isShowOnOs);
                                    if (currentVal != isShowOnOs) {
                                        isShowOnOs = currentVal;
                                        if (sConfigListener != null) {
                                            sConfigListener.onVCoreLocationChange(4096);
                                        }
                                    }
                                } else if (TextUtils.equals(switchName, KEY_SUPERX_STATUSBAR_NOTIFICATION)) {
                                    boolean currentVal = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(),
                                            KEY_SUPERX_STATUSBAR_NOTIFICATION, 1) == 1;
                                    LogUtils.d(TAG, "mVCoreDisplaySbObserver currentVal=" + currentVal + ", isShowOnSb=" + isShowOnSb);
                                    if (currentVal != isShowOnSb) {
                                        isShowOnSb = currentVal;
                                        if (sConfigListener != null) {
                                            sConfigListener.onVCoreLocationChange(16);
                                        }
                                    }
                                } else if (TextUtils.equals(switchName, KEY_SUPERX_GAMEBOX_NOTIFICATION)) {
                                    boolean currentVal = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(),
                                            KEY_SUPERX_GAMEBOX_NOTIFICATION, 1) == 1;
                                    LogUtils.d(TAG, "mVCoreDisplayGbObserver currentVal=" + currentVal + ", isShowOnGb=" + isShowOnGb);
                                    if (currentVal != isShowOnGb) {
                                        isShowOnGb = currentVal;
                                        if (sConfigListener != null) {
                                            sConfigListener.onVCoreLocationChange(1048576);
                                        }
                                    }
                                } else if (TextUtils.equals(switchName, businessSwitchKey)) {
                                    // 业务总开关
                                    boolean currentVal = queryVCoreNtBusinessState(BusConfig.getApplicationContext());
                                    LogUtils.d(TAG, "mVCoreBusinessStateObserver currentVal=" + currentVal + ", isVCoreNtBusinessOn=" + isVCoreNtBusinessOn);
                                    if (currentVal != isVCoreNtBusinessOn) {
                                        isVCoreNtBusinessOn = currentVal;
                                        if (sConfigListener != null) {
                                            sConfigListener.onBusinessSwitchChange();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Malformed JSON or missing keys end here; only the exception
                                // message is logged, and no listener is called for this message.
                                LogUtils.e(TAG, "onResponse Exception:" + e.getMessage());
                            }
                        }
                    }

                });
    }

    /**
     * Reads the selector setting live rather than from the cache; an unset value counts as on.
     */
    static boolean queryVCoreNtSwitchState() {
        boolean switchKeyStatus = (Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(),
                KEY_SUPERX_NOTIFICATION_SELECTOR, 1) == 1);
        return switchKeyStatus;
    }

    static boolean queryVCoreNtBusinessState(Context context) {
        // The escape matters because replaceAll takes a regex, where an unescaped dot would
        // replace every character. For example, com.example.app gives the key
        // superx_notification_com_example_app.
        String pkg = context.getPackageName().replaceAll("\\.", "_");
        String businessSwitchKey = KEY_SUPERX_NOTIFICATION_PREFIX + pkg;
        boolean switchKeyStatus = (Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(),
                businessSwitchKey, 1) == 1);
        return switchKeyStatus;
    }

    /**
     * Treats location as a bit mask and returns true when at least one set bit belongs to a
     * location whose cached flag is on, and both the selector and business switches are also on.
     * Only cached fields are read, so the result reflects the last init or subscriber update.
     */
    public static boolean isVCoreNtSwitchOn(int location) {
        boolean isDisplayOn = false;
        boolean statusbar = (location & 0x10) == 0x10;
        boolean ntcenter = (location & 0x1) == 0x1;
        boolean lockscreen = (location & 0x100) == 0x100;
        // Bits 0x1 and 0x10000000 are grouped with 0x10 below, so all three follow isShowOnSb.
        boolean lsStatusbar = (location & 0x10000000) == 0x10000000;
        boolean nightpearl = (location & 0x1000) == 0x1000;
        boolean desktopscreen = (location & 0x10000) == 0x10000;
        boolean gamebox = (location & 0x100000) == 0x100000;
        LogUtils.d(TAG, "statusbar=" + statusbar + ", ntcenter=" + ntcenter + ", lockscreen=" + lockscreen + ", lsStatusbar=" + lsStatusbar + ", nightpearl=" + nightpearl + ", desktopscreen=" + desktopscreen + ", gamebox=" + gamebox);
        /**
         * 状态栏和下拉将统称为状态栏
         */
        if (statusbar || ntcenter || lsStatusbar) {
            // Each block can only set isDisplayOn and none clears it, so one enabled matching
            // location is enough.
            if (isShowOnSb) {
                isDisplayOn = true;
            }
        }

        /**
         * 桌面筛选
         */
        if (desktopscreen) {
            if (isShowOnDs) {
                isDisplayOn = true;
            }
        }
        /**
         * 锁屏筛选
         */
        if (lockscreen) {
            if (isShowOnLs) {
                isDisplayOn = true;
            }
        }

        /**
         * 夜航筛选
         */
        if (nightpearl) {
            if (isShowOnOs) {
                isDisplayOn = true;
            }
        }

        /**
         * 游戏盒子筛选
         */
        if (gamebox) {
            if (isShowOnGb) {
                isDisplayOn = true;
            }
        }

        LogUtils.d(TAG, "isVCoreNtSwitchOn=" + isVCoreNtSwitchOn + ", isDisplayOn=" + isDisplayOn + ", isVAtomNtBusinessOn=" + isVCoreNtBusinessOn);
        // Worked example: location 0x110 sets statusbar and lockscreen; with isShowOnSb false and
        // isShowOnLs true, isDisplayOn becomes true, and the result is true only if both switches
        // are on. A location of 0, or one carrying only unrecognised bits, always returns false.
        return isVCoreNtSwitchOn && isDisplayOn && isVCoreNtBusinessOn;
    }
}
