/*
 * Builds the upload body for one TraceEvent. It carries the same header and PostEvent fields as
 * DataReportTask, and also sends the event's pierce params as a separate preParams JSON string.
 * ReportTask.doRequest POSTs the resulting UTF-8 bytes, or skips the request when they are null.
 */
package com.vivo.vcodeimpl.report;

import android.text.TextUtils;

import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodecommon.DeviceUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.CommonParams;
import com.vivo.vcodeimpl.common.GsonUtils;
import com.vivo.vcodeimpl.common.MapJsonUtil;
import com.vivo.vcodeimpl.net.PostEventDataDto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TraceReportTask extends ReportTask {

    /**
     * Set once by the constructor and read only when the body is built.
     */
    private TraceEvent traceEvent;

    public TraceReportTask(TraceEvent event) {
        traceEvent = event;
    }

    @Override
    protected byte[] buildRequestBody() throws UnsupportedEncodingException {

        LogUtil.i("TraceReport", "upload data " + traceEvent.getModuleId());
        PostEventDataDto baseDto = new PostEventDataDto();
        CommonParams.setCommonParams(baseDto, traceEvent.getModuleId(),
                CommonParams.getVersionInfo(traceEvent.getModuleId()));

        List<PostEventDataDto.PostEvent> postEvents = new ArrayList<>();
        if (traceEvent == null) {// 增加空指针过滤
            return null;
        }
        Map<String, String> reportParams = traceEvent.getParams();
        PostEventDataDto.PostEvent dto = new PostEventDataDto.PostEvent();
        dto.setEventId(traceEvent.getEventId());
        dto.setType(CommonParams.getChannelCode(traceEvent.getEventId()));
        dto.setNo(String.valueOf(String.valueOf(NetworkUtils.getNetWorkType(TrackerConfigImpl.getInstance().getContext()))));
        dto.setMs(String.valueOf(DeviceUtil.getMainSim(TrackerConfigImpl.getInstance().getContext())));

        // Both params and preParams become null when their maps are null or empty.
        dto.setParams(MapJsonUtil.mapToJsonString(reportParams));
        // Pierce params travel in their own field and are not merged into params.
        dto.setPreParams(MapJsonUtil.mapToJsonString(traceEvent.getPierceParams()));

        dto.setTo(String.valueOf(traceEvent.getStartTime()));

        postEvents.add(dto);
        baseDto.setEvents(postEvents);
        String bodyStr = GsonUtils.toJson2(baseDto);

        LogUtil.d("TraceReport", "upload single list: " + bodyStr);
        byte[] bodyBytes;
        // A null or empty JSON string gives a null body, which doRequest skips.
        if (!TextUtils.isEmpty(bodyStr)) {
            bodyBytes = bodyStr.getBytes("UTF-8");
        } else {
            bodyBytes = null;
        }

        return bodyBytes;
    }
}
