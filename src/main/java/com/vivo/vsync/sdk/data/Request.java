/*
 * Builds a request message with a timeout through the nested Builder. build fills in a generated
 * seqId when none was given, then the constructor copies the builder fields, marks type 0 and
 * replaces a non-positive timeout with the 15000 default. toString lists the fields as name:value
 * pairs separated by ||.
 */
package com.vivo.vsync.sdk.data;

import android.text.TextUtils;

import com.vivo.vsync.sdk.channel.RemoteInfo;
import com.vivo.vsync.sdk.util.SeqGeneratorUtils;

public class Request extends Message {
     /**
      * Defaults to 15000; after construction it is always above zero.
      */
     public long timeout = 15000;

    /**
     * Copies builder fields as they are; type 0 marks this as a request, distinct from Response's
     * 1.
     */
    public Request( Builder builder) {
        this.type = 0;
        this.action = builder.action;
        this.modelVersion = builder.modelVersion;
        this.subData = builder.subData;
        this.dataParams = builder.dataParams;
        this.remoteInfo = builder.remoteInfo;
        this.originInfo = builder.originInfo;
        this.seqId = builder.seqId;
        this.timeout = builder.timeout;
        // Zero or negative falls back to the default: timeout(0) or timeout(-5) yields 15000,
        // while timeout(3000) stays 3000.
        if (this.timeout <= 0) {
            this.timeout = 15000;
        }
    }

    public long getTimeout() {
        return this.timeout;
    }

    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Request:").append("seqId").append(":").append(this.seqId).append("||");
        stringBuffer.append("action").append(":").append(this.action).append("||");
        stringBuffer.append("modelVersion").append(":").append(this.modelVersion).append("||");
        stringBuffer.append("remoteInfo").append(":").append(this.remoteInfo).append("||");
        stringBuffer.append("timeout").append(":").append(this.timeout).append("||");
        stringBuffer.append("originPkgName").append(":").append(this.remoteInfo).append("||");
        stringBuffer.append("data").append(":").append(this.subData).append("||");
        stringBuffer.append("stringData").append(":").append(this.dataParams).append("||");
        return stringBuffer.toString();
    }

    public static class Builder {
        public String action;
        public int code;
        public String dataParams;
        public RemoteInfo originInfo;
        public RemoteInfo remoteInfo;
        public String seqId;
        public IParcelData subData;
        public int modelVersion = 0;
        public long timeout = 15000;

        public Builder() {}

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

        /**
         * Stored as originInfo, which the constructor copies into the message's originInfo.
         */
        public Builder originRemoteInfo( RemoteInfo originRemoteInfo) {
            this.originInfo = originRemoteInfo;
            return this;
        }

        /**
         * Any value is accepted here; the Request constructor replaces values of 0 or below.
         */
        public Builder timeout( long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Request build() {
            // TextUtils.isEmpty treats null and "" alike, so either one gets a fresh id from
            // SeqGeneratorUtils; the id is written back into the builder, so later build calls on
            // the same builder reuse it.
            if (TextUtils.isEmpty(this.seqId)) {
                this.seqId = SeqGeneratorUtils.getInstance().genSeqId();
            }
            return new Request(this);
        }
    }
}
