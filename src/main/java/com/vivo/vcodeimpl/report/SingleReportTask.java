/*
 * Builds the upload body for one SingleEvent, following the same steps as DataReportTask but also
 * sending the event's duration. The body is the CommonParams header plus one PostEvent holding
 * network type, event id, duration, main SIM, channel code, params JSON and start time, encoded as
 * UTF-8 JSON for ReportTask.doRequest.
 */
package com.vivo.vcodeimpl.report;

import android.text.TextUtils;

import com.vivo.vcode.bean.SingleEvent;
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

public class SingleReportTask extends ReportTask {

    /**
     * Set once by the constructor and read only on the worker thread that builds the body.
     */
    private SingleEvent singleEvent;

    public SingleReportTask(SingleEvent event) {
        singleEvent = event;
    }

    @Override
    protected byte[] buildRequestBody() throws UnsupportedEncodingException {

        LogUtil.i("SingleReport", "upload single " + singleEvent.getModuleId());
        PostEventDataDto baseDto = new PostEventDataDto();
        CommonParams.setCommonParams(baseDto, singleEvent.getModuleId(),
                CommonParams.getVersionInfo(singleEvent.getModuleId()));

        List<PostEventDataDto.PostEvent> postEvents = new ArrayList<>();
        if (singleEvent == null) {// 增加空指针过滤
            return null;
        }
        Map<String, String> reportParams = singleEvent.getParams();
        PostEventDataDto.PostEvent dto = new PostEventDataDto.PostEvent();
        dto.setNo(String.valueOf(NetworkUtils.getNetWorkType(TrackerConfigImpl.getInstance().getContext())));
        dto.setEventId(singleEvent.getEventId());
        // Duration is the only field this task adds beyond what DataReportTask sends.
        dto.setDuration(singleEvent.getDuration());
        dto.setMs(DeviceUtil.getMainSim(TrackerConfigImpl.getInstance().getContext()));
        dto.setType(CommonParams.getChannelCode(singleEvent.getEventId()));
        // Null or empty params leave the params field null.
        dto.setParams(MapJsonUtil.mapToJsonString(reportParams));
        dto.setTo(String.valueOf(singleEvent.getStartTime()));
        postEvents.add(dto);
        // The events list holds exactly this one entry.
        baseDto.setEvents(postEvents);
        String bodyStr = GsonUtils.toJson2(baseDto);
        LogUtil.d("SingleReport", "upload single list: " + bodyStr);
        byte[] bodyBytes;
        // A null or empty JSON string gives a null body, so doRequest sends nothing.
        if (!TextUtils.isEmpty(bodyStr)) {
            bodyBytes = bodyStr.getBytes("UTF-8");
        } else {
            bodyBytes = null;
        }

        return bodyBytes;
    }
}
