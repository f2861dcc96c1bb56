/*
 * Holds one flow event: module id, event id, parameters and a separately kept set of pass-through
 * parameters. Its start time comes from the wall clock when the object is built and cannot be
 * changed afterwards.
 */
package com.vivo.vcode.bean;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * 流程事件
 */
@Keep
public class TraceEvent {
    private String mModuleId;
    private String mEventId;
    private long mStartTime;
    private Map<String, String> mParams;
    private Map<String, String> mPierceParams;

    /**
     * @param moduleId 模块id，为空时使用AndroidManifest.xml中配置的moduleId
     * @param eventId  事件id
     * @param params   事件参数
     */
    public TraceEvent(String moduleId, String eventId, Map<String, String> params) {
        mModuleId = moduleId;
        mEventId = eventId;
        mParams = params;
        // Wall-clock milliseconds at construction, with no setter, so the recorded time is the
        // moment this object was created.
        mStartTime = System.currentTimeMillis();
    }

    public String getModuleId() {
        return mModuleId;
    }

    public void setModuleId(String moduleId) {
        mModuleId = moduleId;
    }

    public String getEventId() {
        return mEventId;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    /**
     * 透传参数
     */
    public Map<String, String> getPierceParams() {
        return mPierceParams;
    }

    public void setPierceParams(Map<String, String> pierceParams) {
        mPierceParams = pierceParams;
    }

    @Override
    public String toString() {
        // Pass-through parameters are left out of this text.
        return "TraceEvent{" + mModuleId + ", " + mEventId + ", " + mStartTime + ", " + mParams + "}";
    }
}
