/*
 * Prepares event parameter maps before they are reported. removeUnknownParams checks a report's
 * keys against the parameter names configured for the module and event, plus a fixed set of common
 * keys. It deletes the rest, reports each deleted key to QualityManager, and returns the map only
 * when it changed. Each addCommonParams overload adds the app package and version for module type
 * 5 and a JSON copy of the event's common status, then writes the map back onto the event.
 */
package com.vivo.vcodeimpl.common;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.PackageUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.status.CommonStatusManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EventParamProcessor {
    private static final String logTag = RuleUtil.genTag(EventParamProcessor.class);
    //新增公参
    private static final String[] commonParamKeys = {
            "_app_package", "_app_version_code", "__vcode_fid",
            "uriId", "uuid",
            "_vcode_common_status", "_vcode_regular_report"
    };

    /**
     * Removes unknown keys from reportParams in place and returns that same map only if at least
     * one key was dropped. It returns null when nothing was dropped, there is no event config, the
     * name list is null, or the check flag is off. So null means no change, not an empty result.
     */
    public static Map<String, String> removeUnknownParams(String moduleId, String eventId, Map<String, String> reportParams) {
        if (reportParams == null) {
            return null;
        }
        ModuleConfig.EventConfig eventConfig = ConfigManager2.getInstance().getEventConfig(moduleId, eventId);
        if (eventConfig == null) {
            LogUtil.d(logTag, "checkParams eventConfig == null");
            return null;
        }
        List<String> paramsName = eventConfig.getParamsName();
        if (paramsName == null || !eventConfig.isCheckFlag()) {
            return null;
        }
        // The common keys are appended to the list obtained from the event config, so contains()
        // below accepts them.
        for (int i = 0; i < commonParamKeys.length; i++) {
            paramsName.add(commonParamKeys[i]);
        }
        List<String> knownParamKeys = new ArrayList<>();
        // Iterator.remove lets keys be dropped during the walk without a
        // ConcurrentModificationException; it edits the caller's map.
        Iterator<String> paramKeysIterator = reportParams.keySet().iterator();
        String tempKey;
        while (paramKeysIterator.hasNext()) {
            tempKey = paramKeysIterator.next();
            if (!paramsName.contains(tempKey)) {
                // Example: event "E1" with unknown key "foo" is recorded as "E1&<sdk
                // version>&foo".
                String temp = buildFailureKey(eventId, tempKey);
                knownParamKeys.add(temp);
                paramKeysIterator.remove();
            }
        }
        // 调试模式打印出delete的参数
        if (knownParamKeys.size() > 0) {
            if (TestUtil.isLogSensitiveTestMode()) {
                LogUtil.d(logTag, eventId + " params check delete: " + knownParamKeys.size());
            }
            QualityManager.getInstance().onParamFailed(moduleId, 0, knownParamKeys);
            return reportParams;
        }
        return null;
    }

    /**
     * Joins event id, SDK version and parameter key with '&' to form one failure entry.
     */
    private static String buildFailureKey(String eventId, String tempKey) {
        StringBuilder sb = new StringBuilder();
        sb.append(eventId).append("&");
        sb.append(CommonParams.getSdkVersion()).append("&");
        sb.append(tempKey);
        return sb.toString();
    }

    public static void addCommonParams(SingleEvent singleEvent) {
        String moduleId = singleEvent.getModuleId();
        // An illegal module id returns without touching the event's params.
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            return;
        }
        Map<String, String> params = singleEvent.getParams();
        // An event with no params gets a new map, which setParams attaches at the end.
        if (params == null)
            params = new HashMap<>();
        // App package and version code are added only for modules whose type is 5.
        if (ModuleIdManager.getModuleType(singleEvent.getModuleId()) == 5) {
            params.put("_app_package", TrackerConfigImpl.getInstance().getContext().getPackageName());
            params.put("_app_version_code", String.valueOf(PackageUtil.getAppVersionCode(TrackerConfigImpl.getInstance().getContext())));
        }

        // The status is added only when the map is non-null and non-empty, because mapToJsonObject
        // returns null for an empty map.
        Map<String, String> commonStatus = CommonStatusManager.getInstance().getEventStatus(singleEvent.getModuleId(), singleEvent.getEventId());
        if (commonStatus != null) {
            JSONObject jsonObject = MapJsonUtil.mapToJsonObject(commonStatus);
            if (jsonObject != null) {
                params.put("_vcode_common_status", jsonObject.toString());
            }
        }
        // setParams is required because params may be the newly created map rather than the
        // event's own.
        singleEvent.setParams(params);
    }

    /**
     * Same steps as the SingleEvent overload, applied to a trace event.
     */
    public static void addCommonParams(TraceEvent traceEvent) {
        String moduleId = traceEvent.getModuleId();
        if (!RuleUtil.isLegalModuleId(moduleId))
            return;
        Map<String, String> params = traceEvent.getParams();
        if (params == null)
            params = new HashMap<>();
        if (ModuleIdManager.getModuleType(traceEvent.getModuleId()) == 5) {
            params.put("_app_package", TrackerConfigImpl.getInstance().getContext().getPackageName());
            params.put("_app_version_code", String.valueOf(PackageUtil.getAppVersionCode(TrackerConfigImpl.getInstance().getContext())));
        }
        Map<String, String> commonStatus = CommonStatusManager.getInstance().getEventStatus(traceEvent.getModuleId(), traceEvent.getEventId());
        if (commonStatus != null) {
            JSONObject jsonObject = MapJsonUtil.mapToJsonObject(commonStatus);
            if (jsonObject != null) {
                params.put("_vcode_common_status", jsonObject.toString());
            }
        }
        traceEvent.setParams(params);
    }


}
