/*
 * Builds a response message that carries an int result code, using the nested Builder whose
 * setters each store one value and return the builder. build hands the builder to the constructor,
 * which copies the fields and marks type as 1. Nothing is validated or generated: unlike Request,
 * no seqId is filled in, so a response keeps whatever seqId the caller sets, or null.
 */
package com.vivo.vsync.sdk.data;

import com.vivo.vsync.sdk.channel.RemoteInfo;

public class Response extends Message {
    public int code;

    /**
     * type 1 distinguishes a response from a Request (0); originInfo is taken from the builder's
     * originRemoteInfo.
     */
    public Response( Builder builder) {
        this.seqId = builder.seqId;
        this.action = builder.action;
        this.modelVersion = builder.modelVersion;
        this.subData = builder.subData;
        this.dataParams = builder.dataParams;
        this.code = builder.code;
        this.type = 1;
        this.remoteInfo = builder.remoteInfo;
        this.originInfo = builder.originRemoteInfo;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Renders seqId, action, modelVersion, remoteInfo, code, subData and dataParams as name:value
     * pairs joined by ||; null fields print as "null".
     */
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Response:").append("seqId").append(":").append(this.seqId).append("||");
        stringBuffer.append("action").append(":").append(this.action).append("||");
        stringBuffer.append("modelVersion").append(":").append(this.modelVersion).append("||");
        stringBuffer.append("remoteInfo").append(":").append(this.remoteInfo).append("||");
        stringBuffer.append("code").append(":").append(this.code).append("||");
        stringBuffer.append("data").append(":").append(this.subData).append("||");
        stringBuffer.append("stringData").append(":").append(this.dataParams).append("||");
        return stringBuffer.toString();
    }

    public static class Builder {
        public String action;
        /**
         * Stays 0 when code() is never called.
         */
        public int code;
        public String dataParams;
        public RemoteInfo originRemoteInfo;
        public RemoteInfo remoteInfo;
        public String seqId;
        public IParcelData subData;
        public int modelVersion = 0;

        public Builder() {
        }

        public Builder code( int code) {
            this.code = code;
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
         * Each call makes a new Response from the builder's current values, so one builder can
         * produce several.
         */
        public Response build() {
            return new Response(this);
        }
    }
}
