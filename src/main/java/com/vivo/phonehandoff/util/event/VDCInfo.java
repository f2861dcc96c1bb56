package com.vivo.phonehandoff.util.event;

/**
 * VDC 信息定义，以及上报事件的相关定义。
 * 每个 EVENT-ID 旁都注释了上传参数解释，将新增的 EVENT-ID 按照同样的方式注释后，可以方便管理参数变化。
 */
public interface VDCInfo {
    /**
     * 模块ID
     */
    String MODULE_ID = "A717";

    /**
     * 引导场景，触发弹窗
     * 1：Activity触发
     * 2：通知栏触发
     */
    String PHONE_HANDOFF_GUIDE_TRIGGER = MODULE_ID + "|10001"; // 本地位置上报 1：Activity触发，2：通知栏触发

    /**
     * 引导页点击
     */
    String PHONE_HANDOFF_GUIDE_CLICK = MODULE_ID + "|10002"; // 引导页相关点击 is_from,click_st

    /**
     * 引导开关状态
     */
    String PHONE_HANDOFF_GUIDE_STATUS = MODULE_ID + "|10003"; // 判断时一天一次上报;data为 sw_st

    /**
     * 手机端被叫窗口点击
     */
    String PHONE_HANDOFF_ONE_CALL_WINDOW_BUTTON_CLICK = MODULE_ID + "|10004"; // 手机端被叫窗口点击 click 0：拒接，1：接听，2：挂断，3：语音，4：静音
}
