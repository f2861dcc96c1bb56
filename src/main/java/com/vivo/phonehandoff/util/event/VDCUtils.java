/*
 * Builds the parameter maps for four phone-handoff analytics events and sends each one through
 * VDCManager.vdcManager with the matching VDCInfo event ID. The string constants are the map keys
 * and their allowed values, and each upload method puts one or two of them into a new HashMap. The
 * no-argument switch-status upload reads the feature switch from OpSwitchManager. It is limited to
 * once per day by a timestamp kept in SpUtils under a private key.
 */
package com.vivo.phonehandoff.util.event;

import com.vivo.phonehandoff.opswitch.OpSwitchManager;
import com.vivo.phonehandoff.util.SpUtils;
import com.vivo.phonehandoff.util.VLog;

import java.util.HashMap;

public class VDCUtils {
    private static final String TAG = "VDCUtils";
    /**
     * ONCE_EVENT_ID
     */
    // 1. 引导场景，触发弹窗
    public static final String PHONE_HANDOFF_GUIDE_TRIGGER_ACTIVITY = "1"; // 本地位置上报 1：Activity触发
    public static final String PHONE_HANDOFF_GUIDE_TRIGGER_NOTIFY = "2"; // 本地位置上报 2：通知栏触发

    // 2. 引导页相关点击
    public static final String PHONE_HANDOFF_GUIDE_CLICK = "click_st"; // 引导页相关点击 click_st
    public static final String PHONE_HANDOFF_GUIDE_CLICK_OFF = "0";
    public static final String PHONE_HANDOFF_GUIDE_CLICK_ON = "1";

    // 3. 引导开关状态
    public static final String PHONE_HANDOFF_GUIDE_STATUS = "sw_st"; // 引导开关状态 判断时一天一次上报
    public static final String PHONE_HANDOFF_GUIDE_STATUS_OFF = "0";
    public static final String PHONE_HANDOFF_GUIDE_STATUS_ON = "1";

    /**
     * This is the key for the trigger source. uploadGuideSwitchClick also stores its click type
     * under this key, next to click_st.
     */
    public static final String PHONE_HANDOFF_GUIDE_TRIGGER = "is_from";

    // 4. 手机端被叫窗口点击
    public static final String PHONE_HANDOFF_WINDOW_BUTTON_CLICK = "click"; // 手机端被叫窗口点击 click
    public static final String PHONE_HANDOFF_WINDOW_BUTTON_REJECT = "0";
    public static final String PHONE_HANDOFF_WINDOW_BUTTON_ANSWER = "1";
    public static final String PHONE_HANDOFF_WINDOW_BUTTON_HANGUP = "2";
    public static final String PHONE_HANDOFF_WINDOW_BUTTON_AUDIO = "3";
    public static final String PHONE_HANDOFF_WINDOW_BUTTON_MUTE = "4";
    public static final String PHONE_HANDOFF_WINDOW_BUTTON_SECOND_HANGUP = "5";
    public static final String PHONE_HANDOFF_WINDOW_BUTTON_SECOND_HANGUP_AND_ANSWER = "6";
    public static final String PHONE_HANDOFF_WINDOW_BUTTON_SECOND_HOLD_AND_ANSWER = "7";

    private static final String PHONE_HANDOFF_VDC_UPLOAD_SWITCH_STATUS = "phone_handoff_vdc_upload_switch_status";
    // 1天
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;

    /**
     * 上传引导页弹窗来源
     *
     * @param isFrom 引导弹窗来源
     */
    public static void uploadGuideTrigger(String isFrom) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(PHONE_HANDOFF_GUIDE_TRIGGER, isFrom);
        VDCManager.vdcManager(VDCInfo.PHONE_HANDOFF_GUIDE_TRIGGER, hashMap);
    }

    /**
     * 上传引导页相关点击
     *
     * @param clickType 点击来源
     * @param clickSt   引导状态
     */
    public static void uploadGuideSwitchClick(String clickType, String clickSt) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(PHONE_HANDOFF_GUIDE_TRIGGER, clickType);
        hashMap.put(PHONE_HANDOFF_GUIDE_CLICK, clickSt);
        VDCManager.vdcManager(VDCInfo.PHONE_HANDOFF_GUIDE_CLICK, hashMap);
    }

    /**
     * 上传引导开关状态
     */
    public static void uploadGuideSwitchStatus() {
        try {
            long currentTime = System.currentTimeMillis();
            Long lastUploadTime = SpUtils.getInstance().
                    getLongValue(PHONE_HANDOFF_VDC_UPLOAD_SWITCH_STATUS);
            // 一天最多上传一次
            if (lastUploadTime == -1 || (currentTime - lastUploadTime) > ONE_DAY) {
                String status = OpSwitchManager.getInstance().isFeatureSwitchOn() ?
                        PHONE_HANDOFF_GUIDE_STATUS_ON : PHONE_HANDOFF_GUIDE_STATUS_OFF;
                // The timestamp is saved only after the upload call returns, so if the upload
                // throws, nothing is stored and the next call tries again.
                uploadGuideSwitchStatus(status);
                SpUtils.getInstance().putLongValue(PHONE_HANDOFF_VDC_UPLOAD_SWITCH_STATUS, currentTime);
            }
        } catch (Exception e) {
            VLog.e(TAG, "uploadGuideSwitchStatus catch exception : " + e.getMessage());
        }
    }


    /**
     * 上传引导开关状态
     *
     * @param status 引导开关状态
     */
    public static void uploadGuideSwitchStatus(String status) {
        // This overload sends unconditionally; the daily limit applies only to the no-argument
        // overload.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(PHONE_HANDOFF_GUIDE_STATUS, status);
        VDCManager.vdcManager(VDCInfo.PHONE_HANDOFF_GUIDE_STATUS, hashMap);
    }


    /**
     * 上传手机端被叫窗口点击
     * @param buttonClickSt 按钮点击状态
     */
    public static void uploadVoiceCallButtonOperate(String buttonClickSt){
        HashMap<String, String> hashMap = new HashMap<>();
        // Any string is sent as given; the window button constants above supply codes 0 to 7.
        hashMap.put(PHONE_HANDOFF_WINDOW_BUTTON_CLICK, buttonClickSt);
        VDCManager.vdcManager(VDCInfo.PHONE_HANDOFF_ONE_CALL_WINDOW_BUTTON_CLICK, hashMap);
    }

}
