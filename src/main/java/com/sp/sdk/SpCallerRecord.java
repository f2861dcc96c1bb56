/*
 * Parcelable that carries a caller's uid, pid and package name across binder. The Parcel
 * constructor and writeToParcel must keep the same field order (uid, pid, then package), or each
 * field is read back as the wrong value.
 */
package com.sp.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.sp.sdk.util.ParcelUtils;

/**
 * 调用者信息
 */
public class SpCallerRecord implements Parcelable {
    public int callingUid;
    public int callingPid;
    public String callingPkgName;

    public SpCallerRecord(int callingUid, int callingPid, String callingPkgName) {
        this.callingUid = callingUid;
        this.callingPid = callingPid;
        this.callingPkgName = callingPkgName;
    }

    /**
     * Reads in exactly the order writeToParcel writes; the package string goes through ParcelUtils
     * on both sides, so the two encodings match.
     */
    protected SpCallerRecord(Parcel in) {
        callingUid = in.readInt();
        callingPid = in.readInt();
        callingPkgName = ParcelUtils.readString(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(callingUid);
        dest.writeInt(callingPid);
        ParcelUtils.writeString(dest, callingPkgName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild records from a Parcel; newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Creator<SpCallerRecord> CREATOR = new Creator<SpCallerRecord>() {
        @Override
        public SpCallerRecord createFromParcel(Parcel in) {
            return new SpCallerRecord(in);
        }

        @Override
        public SpCallerRecord[] newArray(int size) {
            return new SpCallerRecord[size];
        }
    };

    @Override
    public String toString() {
        return "SpCallerRecord{uid=" + callingUid + ", pid=" + callingPid + ", pkg=" + callingPkgName + "}";
    }
}
