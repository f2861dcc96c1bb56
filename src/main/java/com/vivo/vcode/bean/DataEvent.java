/*
 * Value object for one file upload event: module id, event id, file name, raw bytes and string
 * parameters, stamped with its creation time. Only the module id can change after construction,
 * through setModuleId. The byte array and map are stored as the references given.
 */
package com.vivo.vcode.bean;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * 文件数据事件: 数据以文件上传
 */
@Keep
public class DataEvent {
    private String mModuleId;
    private String mEventId;
    private long mStartTime;
    private Map<String, String> mParams;
    private byte[] mData;
    private String mFileName;

    /**
     * @param moduleId 模块id，为空时使用AndroidManifest.xml中配置的moduleId
     * @param eventId  事件id
     * @param fileName 文件名
     * @param data     文件数据
     * @param params   事件参数
     */
    public DataEvent(String moduleId, String eventId, String fileName, byte[] data, Map<String, String> params) {
        mModuleId = moduleId;
        mEventId = eventId;
        mFileName = fileName;
        mData = data;
        mParams = params;
        // Wall-clock milliseconds since the epoch at construction, not when the event is sent.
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

    public byte[] getData() {
        return mData;
    }

    public String getFileName() {
        return mFileName;
    }

    @Override
    public String toString() {
        return "DataEvent{" + mModuleId + ", " + mEventId + ", " + mFileName + ", "
                + (mData == null ? 0 : mData.length) + " bytes}";
    }
}
