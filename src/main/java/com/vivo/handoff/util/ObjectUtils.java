/*
 * Reports whether a reference is null as a short suffix text, " is null" or " is not null", each
 * starting with a space.
 */
package com.vivo.handoff.util;

public final class ObjectUtils {
    public static final boolean mIsDebug = false;

    public static String judgeCurrentObject(Object object) {
        String objectStatus = null;
        if (object != null) {
            objectStatus = " is not null";
        } else {
            objectStatus = " is null";
        }

        return (String)objectStatus;
    }
}
