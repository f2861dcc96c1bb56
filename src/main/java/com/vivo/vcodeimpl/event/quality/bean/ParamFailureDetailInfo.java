/*
 * Gson-serialized record of one event ID, version, parameter string and count, all set once by the
 * constructor.
 */
package com.vivo.vcodeimpl.event.quality.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * the bean of param failure detail info
 *
 */
@Keep
public class ParamFailureDetailInfo {
    @SerializedName("ei")
    private String eventId;

    @SerializedName("p")
    private String param;

    @SerializedName("c")
    private long count;

    @SerializedName("v")
    private String version;

    /**
     * The argument order is eventId, version, param, count, which differs from the field order, so
     * version must be passed second.
     */
    public ParamFailureDetailInfo(String eventId, String version, String param, long count) {
        this.version = version;
        this.eventId = eventId;
        this.param = param;
        this.count = count;
    }
}
