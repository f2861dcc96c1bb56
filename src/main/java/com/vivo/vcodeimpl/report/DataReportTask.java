/*
 * Builds the upload body for one DataEvent: header fields that CommonParams fills for the event's
 * module, plus one PostEvent carrying network type, event id, main SIM, channel code, params as
 * JSON text and start time. ReportTask.doRequest calls buildRequestBody on its worker thread and
 * POSTs the returned bytes.
 */
package com.vivo.vcodeimpl.report;

import android.text.TextUtils;

import com.vivo.vcode.bean.DataEvent;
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

public class DataReportTask extends ReportTask {

    /**
     * Set once by the constructor and read only when the body is built.
     */
    private DataEvent dataEvent;

    public DataReportTask(DataEvent event) {
        dataEvent = event;
    }

    @Override
    protected byte[] buildRequestBody() throws UnsupportedEncodingException {

        LogUtil.i("DataReport", "upload data " + dataEvent.getModuleId());
        PostEventDataDto baseDto = new PostEventDataDto();
        CommonParams.setCommonParams(baseDto, dataEvent.getModuleId(),
                CommonParams.getVersionInfo(dataEvent.getModuleId()));

        List<PostEventDataDto.PostEvent> postEvents = new ArrayList<>();
        if (dataEvent == null) {// 增加空指针过滤
            return null;
        }
        Map<String, String> reportParams = dataEvent.getParams();
        PostEventDataDto.PostEvent dto = new PostEventDataDto.PostEvent();
        dto.setNo(String.valueOf(NetworkUtils.getNetWorkType(TrackerConfigImpl.getInstance().getContext())));
        dto.setEventId(dataEvent.getEventId());
        dto.setMs(DeviceUtil.getMainSim(TrackerConfigImpl.getInstance().getContext()));
        dto.setType(CommonParams.getChannelCode(dataEvent.getEventId()));
        // Null or empty params leave the params field null, because mapToJsonString returns null
        // for them.
        dto.setParams(MapJsonUtil.mapToJsonString(reportParams));
        // The start time is sent as its decimal string in the "to" field.
        dto.setTo(String.valueOf(dataEvent.getStartTime()));

        postEvents.add(dto);
        // The events list holds exactly this one entry.
        baseDto.setEvents(postEvents);
        String bodyStr = GsonUtils.toJson2(baseDto);

        LogUtil.d("DataReport", "upload data list: " + bodyStr);
        byte[] bodyBytes;
        // A null or empty JSON string gives a null body, which doRequest treats as nothing to
        // send.
        if (!TextUtils.isEmpty(bodyStr)) {
            bodyBytes = bodyStr.getBytes("UTF-8");
        } else {
            bodyBytes = null;
        }

        return bodyBytes;
    }

}
