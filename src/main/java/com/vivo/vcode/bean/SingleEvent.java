/*
 * Holds one point-in-time analytics event: module id, event id, start time, duration, a parameter
 * map and a sync flag. The constructor sets everything except the flag. Module id and parameters
 * can be replaced afterwards, while the event id, start time and duration are fixed once the
 * object is built.
 */
package com.vivo.vcode.bean;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * 单点事件
 */
@Keep
public class SingleEvent {
    private String mModuleId;
    private String mEventId;
    private long mStartTime;
    private long mDuration;
    private Map<String, String> mParams;
    private boolean mNeedSync2AIE;

    /**
     * @param moduleId  模块id，为空时使用AndroidManifest.xml中配置的moduleId
     * @param eventId   事件id
     * @param startTime 事件发生时间(毫秒)
     * @param duration  持续时长(毫秒)
     * @param params    事件参数
     */
    public SingleEvent(String moduleId, String eventId, long startTime, long duration, Map<String, String> params) {
        mModuleId = moduleId;
        mEventId = eventId;
        mStartTime = startTime;
        mDuration = duration;
        // The caller's map is kept by reference, not copied, so later changes to it show up in
        // this event and through getParams.
        mParams = params;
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

    public long getDuration() {
        return mDuration;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    /**
     * 全部参数(含公参)的副本，不为null
     */
    public Map<String, String> getAllParams() {
        // Builds a new HashMap on each call, so callers may change the result without touching the
        // event; a null map yields an empty one.
        return mParams == null ? new HashMap<String, String>() : new HashMap<>(mParams);
    }

    /**
     * 是否同步给aiengine
     */
    public void setNeedSync2AIE(boolean needSync2AIE) {
        mNeedSync2AIE = needSync2AIE;
    }

    @Override
    public String toString() {
        return "SingleEvent{" + mModuleId + ", " + mEventId + ", " + mStartTime + ", " + mDuration + ", " + mParams + "}";
    }
}
