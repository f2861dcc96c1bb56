/*
 * Reporting backend that TrackerUtil initializes, reads a business id from, and sends each single
 * event through.
 */
package com.vivo.vsync.sdk.track;

import java.util.Map;

/**
 * 上报sdk的接口
 */
public interface ITrackTool {
    void initByComponent(String app, String moduleId, String version);

    int getBusinessId();

    void onSingleEvent(String app, String event, Map<String, String> paramsMap);
}
