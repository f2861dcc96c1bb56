/*
 * Turns a SingleEvent into a SingleDbEntity ready for storage, and passes stored lists to a
 * SingleUploadRequest. buildEvent serializes the event with Gson and falls back to a hand-built
 * JSONObject. If both fail, it reports the event to QualityManager as discarded with code 100 and
 * returns null. It also fills in network limits from the event config and picks a random upload
 * delay of up to 12 hours.
 */
package com.vivo.vcodeimpl.single;

import android.text.TextUtils;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.DeviceUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.CommonParams;
import com.vivo.vcodeimpl.common.GsonUtils;
import com.vivo.vcodeimpl.common.MapJsonUtil;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.helper.DbHelper;
import com.vivo.vcodeimpl.db.single2.SingleDbEntity;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.http.ResponseCallback;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
    private static final String TAG = RuleUtil.genTag(EventReporter.class);

    private EventReporter() {
    }

    /**
     * When the callback is null the request is dropped silently, because there is nowhere to
     * report an error.
     */
    static void reportSingleDataList(String moduleId, List<SingleDbEntity> list, String appId, DbHelper dbHelper, ResponseCallback<JSONObject> responseCallback) {
        if (responseCallback == null) {
            return;
        }
        // Any invalid argument is reported through the callback with code 6, and no request is
        // made.
        if (!RuleUtil.isLegalModuleId(moduleId) || list == null || list.isEmpty() || TextUtils.isEmpty(appId)) {
            responseCallback.onError(6, "report params illegal!");
            return;
        }
        LogUtil.d(TAG, "reportSingleDataList " + appId);
        new SingleUploadRequest(moduleId, responseCallback, list, appId, dbHelper).execute();
    }

    /**
     * Returns null only when serialization yields null. The caller must handle that, because the
     * event has already been counted as discarded.
     */
    static SingleDbEntity buildEvent(SingleEvent singleEvent) {
        int delayHours;
        SingleDbEntity singleDbEntity = new SingleDbEntity();
        singleDbEntity.setModuleId(singleEvent.getModuleId());
        singleDbEntity.setEventId(singleEvent.getEventId());
        singleDbEntity.setStartTime(singleEvent.getStartTime());
        String serializeEvent = serializeEvent(singleEvent);
        if (serializeEvent == null) {
            QualityManager.getInstance().onDiscard(singleEvent.getModuleId(), 100, singleDbEntity.getEventId());
            return null;
        }
        singleDbEntity.setEventName(serializeEvent);
        singleDbEntity.setTimeMillis(DeviceUtil.getMainSim(TrackerConfigImpl.getInstance().getContext()));
        singleDbEntity.setSequenceNo(String.valueOf(NetworkUtils.getNetWorkType(TrackerConfigImpl.getInstance().getContext())));
        // The size is the byte length of the serialized JSON in the platform default charset, not
        // its character count.
        singleDbEntity.setDataSize((long) serializeEvent.getBytes().length);
        ModuleConfig.EventConfig eventConfig = ConfigManager2.getInstance().getEventConfig(singleDbEntity.getModuleId(), singleDbEntity.getEventId());
        // With no event config the net limit defaults to 1; otherwise it takes the configured
        // network type.
        if (eventConfig == null) {
            singleDbEntity.setNetLimit(1);
        } else {
            singleDbEntity.setNetLimit(eventConfig.getNetworkType());
        }
        singleDbEntity.setVersionInfo(CommonParams.getVersionJson(singleEvent.getModuleId()));
        Map params = singleEvent.getParams();
        String key = "_vcode_regular_report";
        int delayMs = 0;
        // The "_vcode_regular_report" parameter gives a delay in hours. If it is missing or not a
        // number, the delay is 0.
        if (params == null || !params.containsKey(key)) {
            delayHours = 0;
        } else {
            String value = (String) params.get(key);
            try {
                delayHours = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "parse delay time error!");
                delayHours = 0;
            }
        }
        // A positive random delay in the event config overrides the delay from the parameter.
        if (eventConfig != null && eventConfig.getRandomDelay() > 0) {
            delayHours = eventConfig.getRandomDelay();
        }
        // Delay is given in hours, clamped to 0..12, then turned into a random delay in milliseconds
        if (delayHours < 0) {
            delayHours = 0;
        } else if (delayHours > 12) {
            delayHours = 12;
        }
        // The result is uniform in [0, hours × 3,600,000) ms. For example, 2 hours gives
        // nextInt(7,200,000), which is 0 to 7,199,999 ms. The 12-hour cap gives at most
        // 43,200,000, well within int range.
        if (delayHours > 0) {
            delayMs = new Random().nextInt(delayHours * 3600000);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("set ");
        sb.append(singleEvent.getEventId());
        sb.append(" delay ");
        sb.append(delayMs);
        LogUtil.d(TAG, sb.toString());
        singleDbEntity.setDelay(delayMs);
        return singleDbEntity;
    }

    /**
     * Returns Gson's JSON when it is non-empty, otherwise a JSONObject with the module id, event
     * id, start time, duration and all params.
     */
    private static String serializeEvent(SingleEvent singleEvent) {
        String json;
        try {
            json = GsonUtils.toJson2(singleEvent);
        } catch (Exception e) {
            LogUtil.e(TAG, "Gson parse error");
            json = null;
        }
        // TextUtils.isEmpty covers both a thrown exception, which leaves null, and an empty Gson
        // result.
        if (TextUtils.isEmpty(json)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mModuleId", singleEvent.getModuleId());
                jsonObject.put("mEventId", singleEvent.getEventId());
                jsonObject.put("mStartTime", singleEvent.getStartTime());
                jsonObject.put("mDuration", singleEvent.getDuration());
                jsonObject.put("mParams", MapJsonUtil.mapToJsonObject(singleEvent.getAllParams()));
                return jsonObject.toString();
            } catch (JSONException e) {
            }
        }
        // If the fallback throws a JSONException, Gson's value is returned as it stood. That is
        // null after an exception, but an empty string if Gson produced one, and buildEvent only
        // checks for null.
        return json;
    }
}
