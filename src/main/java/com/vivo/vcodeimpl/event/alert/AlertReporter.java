/*
 * Turns each non-null quality alert into a single tracker event for its module, then starts fusing
 * that module through FuseManager. The alert becomes the event's parameter map through a
 * GsonWrapper built on QualityInfo with seven subtypes registered.
 */
package com.vivo.vcodeimpl.event.alert;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.event.quality.bean.ConfigFailureInfo;
import com.vivo.vcodeimpl.event.quality.bean.CryptFailureInfo;
import com.vivo.vcodeimpl.event.quality.bean.DiscardInfo;
import com.vivo.vcodeimpl.event.quality.bean.NetworkUsedInfo;
import com.vivo.vcodeimpl.event.quality.bean.ParamFailureInfo;
import com.vivo.vcodeimpl.event.quality.bean.QualityInfo;
import com.vivo.vcodeimpl.event.quality.bean.UpgradeFailureInfo;
import com.vivo.vcodeimpl.event.quality.bean.UploadFailureInfo;
import com.vivo.vcodeimpl.common.GsonWrapper;

import java.util.Map;

/**
 * 异常告警上报器
 */
public class AlertReporter implements AlertListener {

    private void reportAlert(QualityInfo alert, String moduleId) {
        // 注册QualityInfo的各子类型
        GsonWrapper wrapper = new GsonWrapper<>(QualityInfo.class)
                .registerType(CryptFailureInfo.class)
                .registerType(UploadFailureInfo.class)
                .registerType(DiscardInfo.class)
                .registerType(NetworkUsedInfo.class)
                .registerType(ConfigFailureInfo.class)
                .registerType(UpgradeFailureInfo.class)
                .registerType(ParamFailureInfo.class)
                .build();

        String eventId = CommonEventUtil.getAlertEventId(moduleId);
        // The event time is taken when reportAlert runs.
        long eventTime = System.currentTimeMillis();
        Map params = wrapper.toMap(alert);
        SingleEvent event = new SingleEvent(moduleId, eventId, eventTime, 0, params);
        TrackerImpl.getInstance().onSingleEvent(event);
    }

    @Override
    public void onAlert(QualityInfo alert, String moduleId) {
        // 直接上报
        if (alert != null) {
            reportAlert(alert, moduleId);
            // Fusing starts only after the alert event is handed to the tracker. startFusing
            // ignores a module already fused today, so repeated alerts add alert events but change
            // no state.
            FuseManager.getInstance().startFusing(moduleId);
        }
    }
}
