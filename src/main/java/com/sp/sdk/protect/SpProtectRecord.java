/*
 * Describes one process to protect: its package, process name and uid, three protection levels, a
 * timeout in minutes, optional pull-up settings and an extra Bundle. equals and hashCode use only
 * package, process and uid, so records that differ in levels or timeout still compare equal. Both
 * construction and parceling stamp lastTime with the uptime clock, and getReTime counts minutes
 * down from that stamp. Records cross a Parcel as a leading marker int followed by the fields in a
 * fixed order, which readFromParcel must mirror.
 */
package com.sp.sdk.protect;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.sp.sdk.util.ParcelUtils;

import java.util.Objects;

public class SpProtectRecord implements Parcelable {
    public String pkgName;
    public String procName;
    public int uid;
    public int memoryProtectLevel;
    public int speedUpProtectLevel;
    public int pemProtectLevel;
    public int timeout;
    /**
     * lastTime is not written to the Parcel, so a received record restarts its countdown from the
     * moment it is read.
     */
    private long lastTime;
    public String cls;
    public String action;
    public int pullUp;
    public int pullLevel;
    public Bundle extra;

    public SpProtectRecord(Parcel parcel) {
        readFromParcel(parcel);
    }

    public SpProtectRecord(
            String pkgName,
            String procName,
            int uid,
            int memoryProtectLevel,
            int speedUpProtectLevel,
            int pemProtectLevel,
            int timeout,
            Bundle extra
    ) {
        this.pkgName = pkgName;
        this.procName = procName;
        this.uid = uid;
        this.memoryProtectLevel = memoryProtectLevel;
        this.speedUpProtectLevel = speedUpProtectLevel;
        this.pemProtectLevel = pemProtectLevel;
        // Values from 1 to 719 are kept, and any value at or below 0 or at or above 720 becomes
        // 720. Example: 0 gives 720, 30 stays 30, 1000 gives 720.
        this.timeout = (timeout <= 0 || timeout >= 720) ? 720 : timeout;
        this.lastTime = SystemClock.uptimeMillis();
        // By default the pull-up type is unknown and the level is 2 (the maximum), with class and
        // action left null.
        this.pullUp = SpProtectConsts.PullUp.TYPE_UNKNOWN;
        this.pullLevel = SpProtectConsts.PullUp.PULL_UP_LEVEL_2;
        this.cls = null;
        this.action = null;
        this.extra = extra;
    }

    public SpProtectRecord(
            String pkgName,
            String procName,
            int uid,
            int memoryProtectLevel,
            int speedUpProtectLevel,
            int pemProtectLevel,
            int timeout,
            int pullUp,
            int pullLevel,
            String cls,
            String action,
            Bundle extra
    ) {
        this.pkgName = pkgName;
        this.procName = procName;
        this.uid = uid;
        this.memoryProtectLevel = memoryProtectLevel;
        this.speedUpProtectLevel = speedUpProtectLevel;
        this.pemProtectLevel = pemProtectLevel;
        this.timeout = (timeout <= 0 || timeout >= 720) ? 720 : timeout;
        this.lastTime = SystemClock.uptimeMillis();
        this.pullUp = pullUp;
        this.pullLevel = pullLevel;
        this.cls = cls;
        this.action = action;
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The leading 1 tells readFromParcel that fields follow. A value of 0 or less in this slot
        // would make the reader skip every field.
        out.writeInt(1);
        ParcelUtils.writeString(out, pkgName);
        ParcelUtils.writeString(out, procName);
        out.writeInt(uid);
        out.writeInt(memoryProtectLevel);
        out.writeInt(speedUpProtectLevel);
        out.writeInt(pemProtectLevel);
        out.writeInt(timeout);
        out.writeInt(pullUp);
        out.writeInt(pullLevel);
        ParcelUtils.writeString(out, cls);
        ParcelUtils.writeString(out, action);
        out.writeBundle(extra);
    }

    public void readFromParcel(Parcel in) {
        int length = in.readInt();
        // If the marker is not positive, nothing else is read and every field keeps its prior
        // value. After the Parcel constructor, those are the Java defaults.
        if (length > 0) {
            pkgName = ParcelUtils.readString(in);
            procName = ParcelUtils.readString(in);
            uid = in.readInt();
            memoryProtectLevel = in.readInt();
            speedUpProtectLevel = in.readInt();
            pemProtectLevel = in.readInt();
            timeout = in.readInt();
            pullUp = in.readInt();
            pullLevel = in.readInt();
            cls = ParcelUtils.readString(in);
            action = ParcelUtils.readString(in);
            extra = in.readBundle();
            lastTime = SystemClock.uptimeMillis();
        }
    }

    @Override
    public String toString() {
        return "pkgName: " + pkgName + ", " +
                "procName: " + procName + ", " +
                "uid: " + uid + ", " +
                "memoryProtectLevel: " + memoryProtectLevel + ", " +
                "speedUpProtectLevel: " + speedUpProtectLevel + ", " +
                "pemProtectLevel: " + pemProtectLevel + ", " +
                "timeout: " + timeout + ", " +
                "pullUp: " + (pullUp != 0) + ", " +
                "pullUp level: " + pullLevel + ", " +
                "class: " + cls + ", " +
                "action: " + action + ", " +
                "extra: " + (extra != null ? extra.toString() : "");
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof SpProtectRecord)) {
            return false;
        }

        SpProtectRecord record = (SpProtectRecord) o;
        if (uid != record.uid) {
            return false;
        }

        return Objects.equals(pkgName, record.pkgName) && Objects.equals(procName, record.procName);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal records share a hash.
        return Objects.hash(pkgName, procName, uid);
    }

    public int getReTime() {
        long currentTime = SystemClock.uptimeMillis();
        // Example: 150,000 ms elapsed gives 150 s, then 2 minutes by integer division, so a
        // timeout of 30 gives 28. The result turns negative once the elapsed minutes exceed the
        // timeout.
        int currentMinute = (int) ((currentTime - lastTime) / 1000 / 60);

        int reTime = timeout - currentMinute;
        return reTime;
    }

    public static final Parcelable.Creator<SpProtectRecord> CREATOR = new Parcelable.Creator<SpProtectRecord>() {
        @Override
        public SpProtectRecord createFromParcel(Parcel source) {
            return new SpProtectRecord(source);
        }

        @Override
        public SpProtectRecord[] newArray(int size) {
            return new SpProtectRecord[size];
        }
    };
}
