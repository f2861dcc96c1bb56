/*
 * Builds a notification message that carries an ErrorCode, using the nested fluent Builder: each
 * builder setter stores one value and returns the builder, and build passes the builder to the
 * constructor, which copies its fields into the message. The type field is never set, so it keeps
 * 0. toString renders the fields as name:value pairs joined by ||.
 */
package com.vivo.vsync.sdk.data;

import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.channel.RemoteInfo;

public class Notification extends Message {
    public ErrorCode errorCode;

    /**
     * Copies builder values once, so reassigning builder fields afterwards doesn't change this
     * notification; originInfo comes from the builder's originRemoteInfo field.
     */
    public Notification( Builder builder) {
        this.errorCode = builder.errorCode;
        this.action = builder.action;
        this.modelVersion = builder.modelVersion;
        this.subData = builder.subData;
        this.dataParams = builder.dataParams;
        this.seqId = builder.seqId;
        this.remoteInfo = builder.remoteInfo;
        this.originInfo = builder.originRemoteInfo;
    }

    public ErrorCode getCode() {
        return this.errorCode;
    }

    public void setCode( ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // StringBuffer.append prints null fields as "null"; dataParams is not part of this text.
        stringBuffer.append("Notification:").append("errorCode").append(":").append(this.errorCode).append("||");
        stringBuffer.append("seqId").append(":").append(this.seqId).append("||");
        stringBuffer.append("action").append(":").append(this.action).append("||");
        stringBuffer.append("modelVersion").append(":").append(this.modelVersion).append("||");
        stringBuffer.append("remoteInfo").append(":").append(this.remoteInfo).append("||");
        stringBuffer.append("originInfo").append(":").append(this.originInfo).append("||");
        stringBuffer.append("data").append(":").append(this.subData).append("||");
        return stringBuffer.toString();
    }

    public static class Builder {
        public String action;
        public String dataParams;
        public ErrorCode errorCode;
        public RemoteInfo originInfo;
        public RemoteInfo originRemoteInfo;
        public RemoteInfo remoteInfo;
        public String seqId;
        public IParcelData subData;
        /**
         * Stays 0 when modelVersion is never called.
         */
        public int modelVersion = 0;

        public Builder() {
        }

        public Builder errorCode( ErrorCode errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder action( String action) {
            this.action = action;
            return this;
        }

        public Builder modelVersion( int modelVersion) {
            this.modelVersion = modelVersion;
            return this;
        }

        public Builder subData( IParcelData subData) {
            this.subData = subData;
            return this;
        }

        public Builder dataParams( String dataParams) {
            this.dataParams = dataParams;
            return this;
        }

        public Builder seqId( String seqId) {
            this.seqId = seqId;
            return this;
        }

        public Builder remoteInfo( RemoteInfo remoteInfo) {
            this.remoteInfo = remoteInfo;
            return this;
        }

        public Builder originRemoteInfo( RemoteInfo originRemoteInfo) {
            this.originRemoteInfo = originRemoteInfo;
            return this;
        }

        /**
         * No validation: unset fields stay null and modelVersion stays 0. Each call creates a new
         * Notification from the builder's current values.
         */
        public Notification build() {
            return new Notification(this);
        }
    }
}
