package com.vivo.nuwaengine.resolve;

/*
 * Stand-in for vivo's Nuwa card engine: the action bound to a clicked card component (its id and action type).
 */

public class ActionInfo {
    private final String mId;
    private final String mValue;

    public ActionInfo(String id, String value) {
        mId = id;
        mValue = value;
    }

    public String getId() {
        return mId;
    }

    public String getValue() {
        return mValue;
    }
}
