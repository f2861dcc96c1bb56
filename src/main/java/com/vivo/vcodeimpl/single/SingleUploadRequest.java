/*
 * Sends one batch of stored single events as a POST whose body is JSON built from that batch. The
 * constructor fixes the module id, the callback, the event rows, the target URL and the version
 * info (a DbHelper) used for the common header fields. The overrides supply HttpRequest with the
 * request settings, the body and the response parser.
 */
package com.vivo.vcodeimpl.single;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vcode.bean.SingleEvent;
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
import com.vivo.vcodeimpl.db.single2.SingleDbEntity;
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

/**
 * 单点事件的上传请求
 */
public class SingleUploadRequest extends HttpRequest<JSONObject> {
    private static final String TAG = RuleUtil.genTag(SingleUploadRequest.class);
    private final String url;
    private final DbHelper dbHelper;
    private final List<SingleDbEntity> events;

    /**
     * The list is stored by reference, not copied, so whatever it holds when buildBody runs is
     * what gets uploaded. The second base-class argument is passed as null.
     */
    SingleUploadRequest(String moduleId, @NonNull ResponseCallback<JSONObject> responseCallback,
                        @NonNull List<SingleDbEntity> list, String url, DbHelper dbHelper) {
        super(moduleId, null, responseCallback);
        this.events = list;
        this.url = url;
        this.dbHelper = dbHelper;
    }

    @Override
    @NonNull
    protected RequestParams getParams() {
        // The body is always sent as octet-stream and compressed; encryption is turned on only
        // when SystemUtil.isOversea() returns true.
        return new RequestParams.Builder().setContentType("application/octet-stream").setUrl(url)
                .setEncrypted(SystemUtil.isOversea()).setCompressed(true).build();
    }

    @Override
    protected int getRequestType() {
        return 2;
    }

    @Override
    protected byte[] getPostData() throws UnsupportedEncodingException {
        // An empty or null body becomes null post data rather than an empty array. UTF-8 is a
        // charset every JVM must support, so the declared exception does not occur here.
        String body = buildBody();
        if (!TextUtils.isEmpty(body)) {
            return body.getBytes("UTF-8");
        }
        return null;
    }

    private String buildBody() {
        LogUtil.i(TAG, "upload single " + moduleId);
        PostEventDataDto dto = new PostEventDataDto();
        // Common header fields come from the DbHelper passed in rather than from current values,
        // so a batch can carry the version info it was stored with.
        CommonParams.setCommonParams(dto, moduleId, dbHelper);
        List<PostEventDataDto.PostEvent> postEvents = new ArrayList<>(events.size());
        // One PostEvent is built per stored row, in list order, so the output has as many events
        // as the input list.
        for (SingleDbEntity entity : events) {
            // event_json中是事件本身(SingleEvent)
            SingleEvent event = null;
            try {
                // A parse failure is only logged: the row is still uploaded, with null params and
                // a duration of 0.
                event = GsonUtils.fromJson2(entity.getEventName(), SingleEvent.class);
            } catch (Exception e) {
                LogUtil.e(TAG, "parse single event error " + e);
            }
            Map<String, String> params = event == null ? null : event.getParams();
            // Params are reduced to the ones known for this event; if the filter returns null, the
            // unfiltered params are kept.
            Map<String, String> knownParams = EventParamProcessor.removeUnknownParams(moduleId, entity.getEventId(), params);
            if (knownParams != null) {
                params = knownParams;
            }
            PostEventDataDto.PostEvent postEvent = new PostEventDataDto.PostEvent();
            CommonParams.setEventParams(postEvent, moduleId, entity.getEventId());
            postEvent.setEventId(entity.getEventId());
            postEvent.setRid(entity.getRequestId());
            postEvent.setType(CommonParams.getChannelCode(entity.getEventId()));
            postEvent.setNo(entity.getSequenceNo());
            postEvent.setMs(entity.getTimeMillis());
            postEvent.setDuration(event == null ? 0 : event.getDuration());
            postEvent.setParams(MapJsonUtil.mapToJsonString(params));
            postEvent.setSct(ConfigUtils.getEventType(moduleId, entity.getEventId()));
            // The start time is sent as its decimal string form.
            postEvent.setTo(String.valueOf(entity.getStartTime()));
            postEvents.add(postEvent);
        }
        dto.setEvents(postEvents);
        String json = GsonUtils.toJson2(dto);
        // The full JSON contains event params, so it is logged only in sensitive-log test mode.
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(TAG, "upload single event: " + json);
        }
        return json;
    }

    @Override
    @NonNull
    protected ResponseParser<JSONObject> getParser() {
        return new IdentityJsonConverter();
    }
}
