/*
 * Holds one single-type event record for the database layer, with each field mapped to a short
 * JSON key through Gson's SerializedName. Each new instance gets its request id from
 * CommonParams.generateUuid(), and a setter can replace it; getType() always reports the fixed
 * kind "single".
 */
package com.vivo.vcodeimpl.db.single2;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.common.CommonParams;
import com.vivo.vcodeimpl.db.base.DbEntity;

/**
 * 单一事件
 */
public class SingleDbEntity extends DbEntity {

    /**
     * Protected, unlike the other fields, so subclasses can read and write it directly without the
     * accessor.
     */
    @SerializedName("versionInfo")
    protected String versionInfo;

    /**
     * 序列号
     */
    @SerializedName("no")
    private String sequenceNo;

    /**
     * 时间
     */
    @SerializedName("ms")
    private String timeMillis;

    /**
     * 事件名
     */
    @SerializedName("event")
    private String eventName;

    /**
     * 数据大小
     */
    @SerializedName("size")
    private long dataSize;

    @SerializedName("netLimit")
    private int netLimit;

    /**
     * 请求id
     */
    @SerializedName("rid")
    private String requestId;

    public SingleDbEntity() {
        this.requestId =  CommonParams.generateUuid();
    }

    /**
     * startTime is a field inherited from DbEntity; these overrides read and write that inherited
     * field directly.
     */
    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(String sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public String getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(String timeMillis) {
        this.timeMillis = timeMillis;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public int getNetLimit() {
        return netLimit;
    }

    public void setNetLimit(int netLimit) {
        this.netLimit = netLimit;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    /**
     * Constant type tag that identifies this record kind to code working through the DbEntity base
     * type.
     */
    @Override
    public String getType() {
        return "single";
    }
}
