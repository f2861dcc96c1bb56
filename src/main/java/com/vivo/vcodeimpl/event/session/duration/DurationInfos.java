/*
 * Wraps the segment list that Gson stores under the key durs; getSegments returns the live list,
 * so callers change it in place.
 */
package com.vivo.vcodeimpl.event.session.duration;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DurationInfos {
    @SerializedName("durs")
    private final ArrayList<DurationSegment> segments;

    public DurationInfos() {
        segments = new ArrayList<>();
    }

    public synchronized ArrayList<DurationSegment> getSegments() {
        return segments;
    }
}
