/*
 * Holds parallel arrays of process names and uids, and answers whether a (process, uid) pair is
 * present and where it sits counted from the end. putRecents replaces both arrays only when both
 * are non-null and equal in length, so any position found in procNames is also valid in uids. The
 * arrays cross a Parcel in a fixed order, names first and then uids, and both the reader and the
 * constructor follow that order.
 */
package com.sp.sdk.proc;

import android.os.Parcel;
import android.os.Parcelable;

public class SpRecentTask implements Parcelable {
    private String[] procNames;
    private int[] uids;

    public void putRecents(String[] procNames, int[] uids) {
        if (procNames == null
                || uids == null
                || procNames.length != uids.length) {
            return;
        }
        this.procNames = procNames;
        this.uids = uids;
    }

    private int indexOf(String procName, int uid) {
        int len = procNames != null ? procNames.length : 0;
        for (int i = 0; i < len; i++) {
            // The uid is compared first. A null procName throws NullPointerException once an
            // entry's uid matches.
            if (uid == uids[i] && procName.equals(procNames[i])) {
                return i;
            }
        }

        return -1;
    }

    public boolean contains(String procName, int uid) {
        synchronized (this) {
            return indexOf(procName, uid) != -1;
        }
    }

    public int taskId(String procName, int uid) {
        synchronized (this) {
            int index = indexOf(procName, uid);
            if (index != -1) {
                // Positions are reversed so that the last entry gets 0. Example: with names [a, b,
                // c], index 0 gives 2 and index 2 gives 0.
                return procNames.length - 1 - index;
            }

            return -1;
        }
    }

    public SpRecentTask() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringArray(procNames);
        out.writeIntArray(uids);
    }

    public void readFromParcel(Parcel in) {
        procNames = in.createStringArray();
        uids = in.createIntArray();
    }

    protected SpRecentTask(Parcel in) {
        procNames = in.createStringArray();
        uids = in.createIntArray();
    }

    public static final Parcelable.Creator<SpRecentTask> CREATOR = new Parcelable.Creator<SpRecentTask>() {
        @Override
        public SpRecentTask createFromParcel(Parcel source) {
            return new SpRecentTask(source);
        }

        @Override
        public SpRecentTask[] newArray(int size) {
            return new SpRecentTask[size];
        }
    };
}
