/*
 * Holds one session point as a start, an up and an end time, which Gson stores under the keys t, u
 * and e.
 */
package com.vivo.vcodeimpl.event.session;

import com.google.gson.annotations.SerializedName;

public class SessionMark {
    @SerializedName("t")
    private long startTime;
    @SerializedName("u")
    private long upTime;
    @SerializedName("e")
    private long endTime;

    /**
     * Every time starts at zero, which the duration code reads as not yet set.
     */
    public SessionMark() {
    }

    private SessionMark(final long startTime,
                        final long upTime,
                        final long endTime) {
        this.startTime = startTime;
        this.upTime = upTime;
        this.endTime = endTime;
    }

    /**
     * The copy shares no state, so changing it leaves this mark as it is.
     */
    public SessionMark copy() {
        return new SessionMark(startTime, upTime, endTime);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    public long getUpTime() {
        return upTime;
    }

    public void setUpTime(final long upTime) {
        this.upTime = upTime;
    }
}
