/*
 * Parcelable value holding the uid, pid, process name and package name of a native process.
 * Writing puts a version int 1 first, then uid, pid, procName and pkgName in that order, and
 * readFromParcel reads them back in the same order.
 */
package com.sp.sdk.proc;

import android.os.Parcel;
import android.os.Parcelable;

import com.sp.sdk.util.ParcelUtils;

/**
 * Native进程
 *
 */
public class SpNativeProcessRecord implements Parcelable {

    public int pid;
    public int uid;
    public String pkgName;
    public String procName;

    public SpNativeProcessRecord() {
    }

    /**
     * The argument order is uid, pid, then the two names, which differs from the field declaration
     * order; swapping the two ints still compiles.
     */
    public SpNativeProcessRecord(int uid, int pid, String procName, String pkgName) {
        this.uid = uid;
        this.pid = pid;
        this.procName = procName;
        this.pkgName = pkgName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        //版本号
        dest.writeInt(1);

        dest.writeInt(uid);
        dest.writeInt(pid);
        ParcelUtils.writeString(dest, procName);
        ParcelUtils.writeString(dest, pkgName);
    }

    private void readFromParcel(Parcel in) {
        //版本号
        int version = in.readInt();
        // A version of 0 or below skips the body, leaving pid and uid at 0 and both names null.
        if (version > 0) {
            uid = in.readInt();
            pid = in.readInt();
            procName = ParcelUtils.readString(in);
            pkgName = ParcelUtils.readString(in);
        }
    }

    public static final Creator<SpNativeProcessRecord> CREATOR = new Creator<SpNativeProcessRecord>() {

        @Override
        public final SpNativeProcessRecord createFromParcel(Parcel in) {
            return new SpNativeProcessRecord(in);
        }

        @Override
        public final SpNativeProcessRecord[] newArray(int size) {
            return new SpNativeProcessRecord[size];
        }
    };


    public SpNativeProcessRecord(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public String toString() {
        return "uid: " + uid + "\t" + "pid: " + pid + "\t" + "name: " + procName + " pkgName:" + pkgName + "\n";
    }
}
