/*
 * Shared mutable state for requests, responses and notifications: subclasses copy builder values
 * straight into these public fields, and the getters and setters read and write them with no
 * checks, so any field may be null.
 */
package com.vivo.vsync.sdk.data;

import com.vivo.vsync.sdk.channel.RemoteInfo;

public class Message {
    public String action;
    public IParcelData subData;
    public String dataParams;
    public String seqId;
    public RemoteInfo remoteInfo;
    public RemoteInfo originInfo;
    public IMessageSendListener messageSendListener;

    /**
     * Both versions start at 0; functionVersion has no accessor here, so it is set or read only
     * through the public field.
     */
    public int modelVersion = 0;
    public int functionVersion = 0;
    /**
     * Request sets this to 0 and Response to 1; Notification never assigns it, so it keeps the int
     * default 0, the same value a request has.
     */
    public int type;

    public String getAction() {
        return action;
    }

    public void setAction( String action) {
        this.action = action;
    }

    public IParcelData getSubData() {
        return subData;
    }

    public void setSubData( IParcelData subData) {
        this.subData = subData;
    }

    public String getDataParams() {
        return this.dataParams;
    }

    public void setDataParams( String dataParams) {
        this.dataParams = dataParams;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId( String seqId) {
        this.seqId = seqId;
    }

    public RemoteInfo getRemoteInfo() {
        return remoteInfo;
    }

    public void setRemoteInfo( RemoteInfo remoteInfo) {
        this.remoteInfo = remoteInfo;
    }

    public RemoteInfo getOriginInfo() {

        return originInfo;
    }

    public void setOriginInfo( RemoteInfo originInfo) {
        this.originInfo = originInfo;
    }

    public IMessageSendListener getMessageSendListener() {
        return this.messageSendListener;
    }

    public void setMessageSendListener( IMessageSendListener messageSendListener) {
        this.messageSendListener = messageSendListener;
    }

    public int getModelVersion() {
        return this.modelVersion;
    }

    public void setModelVersion( int modelVersion) {
        this.modelVersion = modelVersion;
    }

    public int getType() {
        return type;
    }

    public void setType( int type) {
        this.type = type;
    }
}
