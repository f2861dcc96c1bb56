/*
 * Trace-event record. The constructor gives every new instance a fresh request id from
 * CommonParams.generateUuid, and a later setRequestId replaces it, for example when a stored row
 * is loaded. getEventTime and setEventTime read and write the inherited startTime, so they hold
 * the same value as getStartTime. The record carries three separate parameter maps, and getType
 * returns trace.
 */
package com.vivo.vcodeimpl.db.trace2;

import com.vivo.vcodeimpl.common.CommonParams;
import com.vivo.vcodeimpl.db.base.DbEntity;

import java.util.Map;

/**
 * 流程事件的记录
 */
public class TraceDbEntity extends DbEntity {
    // ms: 主卡
    private String elapsedMs;
    private String requestId;
    // no: 网络类型
    private String requestNo;
    private String sessionId;
    // 同一流程中之前的事件id
    private String traceId;
    private String versionInfo;
    private long size;
    private int netLimit;
    // 已经加入流程(EventCollector)
    private boolean setup;
    /**
     * The three map setters store the caller's map without copying it, so later changes the caller
     * makes to that map show up in this record.
     */
    private Map<String, String> params;
    private Map<String, String> pierceParams;
    private Map<String, String> preParams;

    public TraceDbEntity() {
        // Every construction assigns a new id, so code that rebuilds an existing event must call
        // setRequestId to keep its original id.
        requestId = CommonParams.generateUuid();
    }

    public String getElapsedMs() {
        return elapsedMs;
    }

    public void setElapsedMs(String elapsedMs) {
        this.elapsedMs = elapsedMs;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestNo() {
        return requestNo;
    }

    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    /**
     * 事件时间(event_time)，即startTime
     */
    public long getEventTime() {
        // Alias of getStartTime over the inherited field.
        return startTime;
    }

    public void setEventTime(long eventTime) {
        this.startTime = eventTime;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getNetLimit() {
        return netLimit;
    }

    public void setNetLimit(int netLimit) {
        this.netLimit = netLimit;
    }

    public boolean isSetup() {
        return setup;
    }

    public void setSetup(boolean setup) {
        this.setup = setup;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getPierceParams() {
        return pierceParams;
    }

    public void setPierceParams(Map<String, String> pierceParams) {
        this.pierceParams = pierceParams;
    }

    public Map<String, String> getPreParams() {
        return preParams;
    }

    public void setPreParams(Map<String, String> preParams) {
        this.preParams = preParams;
    }

    @Override
    public String getType() {
        return "trace";
    }
}
