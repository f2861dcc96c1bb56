/*
 * One usage segment: begin and end marks plus the summed duration, stored by Gson under b, e and
 * dur.
 */
package com.vivo.vcodeimpl.event.session.duration;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.event.session.SessionMark;

public class DurationSegment {
    @SerializedName("b")
    private final SessionMark begin;
    @SerializedName("e")
    private final SessionMark end;
    @SerializedName("dur")
    private long duration;

    /**
     * Both marks start at zero, and a zero end start time is how the reporter recognises an open
     * segment.
     */
    public DurationSegment() {
        begin = new SessionMark();
        end = new SessionMark();
    }

    private DurationSegment(long duration, SessionMark begin, SessionMark end) {
        this.duration = duration;
        this.begin = begin;
        this.end = end;
    }

    /**
     * Both marks are copied, so the copy shares no state with this segment.
     */
    public DurationSegment copy() {
        SessionMark nb = begin.copy();
        SessionMark ne = end.copy();
        return new DurationSegment(duration, nb, ne);
    }

    public SessionMark getBegin() {
        return begin;
    }

    public SessionMark getEnd() {
        return end;
    }

    public void addDuration(long value) {
        // Zero and negative values are ignored, so the duration never decreases.
        if (value > 0) {
            duration += value;
        }
    }

    public long getDuration() {
        return duration;
    }
}
