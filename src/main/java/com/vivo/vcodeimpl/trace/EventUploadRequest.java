/*
 * Uploads one module's batch of trace entities as a single HTTP request. The overridden hooks set
 * octet-stream content, use the app id as the URL value, turn on compression, and turn on
 * encryption when SystemUtil.isOversea is true. The post body is the UTF-8 JSON of a
 * PostEventDataDto, which holds the common params and one PostEvent per entity. The response is
 * parsed by IdentityJsonConverter.
 */
package com.vivo.vcodeimpl.trace;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.common.CommonParams;
import com.vivo.vcodeimpl.common.EventParamProcessor;
import com.vivo.vcodeimpl.common.GsonUtils;
import com.vivo.vcodeimpl.common.MapJsonUtil;
import com.vivo.vcodeimpl.config.ConfigUtils;
import com.vivo.vcodeimpl.db.helper.DbHelper;
import com.vivo.vcodeimpl.db.trace2.TraceDbEntity;
import com.vivo.vcodeimpl.http.HttpRequest;
import com.vivo.vcodeimpl.http.IdentityJsonConverter;
import com.vivo.vcodeimpl.http.RequestParams;
import com.vivo.vcodeimpl.http.ResponseCallback;
import com.vivo.vcodeimpl.http.ResponseParser;
import com.vivo.vcodeimpl.net.PostEventDataDto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EventUploadRequest extends HttpRequest<JSONObject> {
    private static final String TAG = RuleUtil.genTag(EventUploadRequest.class);
    private String appId;
    private DbHelper dbHelper;
    private List<TraceDbEntity> events;

    EventUploadRequest(String moduleId, @NonNull ResponseCallback<JSONObject> responseCallback, @NonNull List<TraceDbEntity> list, String appId, DbHelper dbHelper) {
        super(moduleId, null, responseCallback);
        this.events = list;
        this.appId = appId;
        this.dbHelper = dbHelper;
    }

    @Override
    @NonNull
    protected RequestParams getParams() {
        return new RequestParams.Builder().setContentType("application/octet-stream").setUrl(this.appId).setEncrypted(SystemUtil.isOversea()).setCompressed(true).build();
    }

    @Override
    protected int getRequestType() {
        return 2;
    }

    @Override
    protected byte[] getPostData() throws UnsupportedEncodingException {
        // A null or empty JSON string gives null post data instead of an empty byte array.
        String sendRequest = sendRequest();
        if (!TextUtils.isEmpty(sendRequest)) {
            return sendRequest.getBytes("UTF-8");
        }
        return null;
    }

    private String sendRequest() {
        String tag = TAG;
        StringBuilder sb = new StringBuilder();
        sb.append("upload trace ");
        sb.append(this.moduleId);
        LogUtil.i(tag, sb.toString());
        PostEventDataDto postEventDataDto = new PostEventDataDto();
        CommonParams.setCommonParams(postEventDataDto, this.moduleId, this.dbHelper);
        ArrayList postEvents = new ArrayList();
        for (TraceDbEntity traceDbEntity : this.events) {
            Map params = traceDbEntity.getParams();
            // If filtering out unknown params returns null, the entity's raw params are sent.
            Map removeUnknownParams = EventParamProcessor.removeUnknownParams(traceDbEntity.getModuleId(), traceDbEntity.getEventId(), params);
            if (removeUnknownParams != null) {
                params = removeUnknownParams;
            }
            PostEventDataDto.PostEvent postEvent = new PostEventDataDto.PostEvent();
            CommonParams.setEventParams(postEvent, this.moduleId, traceDbEntity.getEventId());
            postEvent.setEventId(traceDbEntity.getEventId());
            postEvent.setRid(traceDbEntity.getRequestId());
            postEvent.setType(CommonParams.getChannelCode(traceDbEntity.getEventId()));
            // "no" and "ms" carry the values EventCollector.addEvent stamped: the network type and
            // the DeviceUtil.getMainSim result.
            postEvent.setNo(String.valueOf(traceDbEntity.getRequestNo()));
            postEvent.setMs(String.valueOf(traceDbEntity.getElapsedMs()));
            postEvent.setParams(MapJsonUtil.mapToJsonString(params));
            postEvent.setPreParams(MapJsonUtil.mapToJsonString(traceDbEntity.getPreParams()));
            // The event type is looked up with the request's module id, not the entity's own
            // module id.
            postEvent.setSct(ConfigUtils.getEventType(this.moduleId, traceDbEntity.getEventId()));
            postEvent.setTo(String.valueOf(traceDbEntity.getStartTime()));
            postEvent.setSid(traceDbEntity.getSessionId());
            // The tid is the dash-joined ids of the events that came before this one when it was
            // collected.
            postEvent.setTid(traceDbEntity.getTraceId());
            postEvents.add(postEvent);
        }
        postEventDataDto.setEvents(postEvents);
        String json = GsonUtils.toJson2(postEventDataDto);
        // The full payload is logged only in log-sensitive test mode, because it contains every
        // event's params.
        if (TestUtil.isLogSensitiveTestMode()) {
            String eventTag = TAG;
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("upload trace event: ");
            logBuilder.append(json);
            LogUtil.i(eventTag, logBuilder.toString());
        }
        return json;
    }

    @Override
    @NonNull
    protected ResponseParser<JSONObject> getParser() {
        return new IdentityJsonConverter();
    }
}
