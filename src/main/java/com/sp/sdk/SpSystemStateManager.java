/*
 * Defines the codes for system states and a parcelable record that pairs a major state with a
 * minor state and an optional Bundle. Observers register, unregister and query these states
 * through the public methods. registerObserver and getSystemState add the module package name from
 * SuperSdk before forwarding to an abstract do* method that a subclass implements. The same
 * records travel inside Binder transactions, where SpServiceStub rebuilds them through CREATOR.
 */
package com.sp.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.sp.sdk.scene.observer.ISpSystemStateObserver;

import java.util.List;

public abstract class SpSystemStateManager {

    /**
     * Major categories are SYSTEM_STATE_BASE plus 1, 2 or 3, which gives 1001, 1002 and 1003.
     * Minor values inside a category are distinct powers of two, and MINOR_SCENE_ALL is 0. Minor
     * values repeat across categories, so 1 means MEMORY_STATE_FINE, SPEED_UP_ENTER or
     * GAME_MODE_ENTER depending on the major, and a minor is meaningful only together with its
     * major.
     */
    public static class SystemStateConsts {
        // base
        public static final int SYSTEM_STATE_BASE = 1000;

        // state category
        public static final int MAJOR_MEMORY_STATE = SYSTEM_STATE_BASE + 1;

        public static final int MAJOR_SPEED_UP_STATE = SYSTEM_STATE_BASE + 2;

        public static final int MAJOR_GAME_MODE_STATE = SYSTEM_STATE_BASE + 3;

        // minor state
        public static final int MINOR_SCENE_ALL = 0;

        public static final int MEMORY_STATE_FINE = 1;

        public static final int MEMORY_STATE_LOW = 2;

        public static final int MEMORY_STATE_CRITICAL = 4;

        public static final int SPEED_UP_ENTER = 1;

        public static final int SPEED_UP_EXIT = 2;

        public static final int SPEED_UP_SPECIAL = 4;

        public static final int GAME_MODE_ENTER = 1;

        public static final int GAME_MATCH_ENTER = 2;

        public static final int GAME_MATCH_EXIT = 4;

        public static final int GAME_MODE_EXIT = 8;

    }

    public static class SystemStateRecord implements Parcelable {

        public int major;

        public int minor;

        public Bundle extra;

        /**
         * With only a major given, minor defaults to MINOR_SCENE_ALL (0) and extra to null.
         */
        public SystemStateRecord(int major) {
            this.major = major;
            this.minor = SystemStateConsts.MINOR_SCENE_ALL;
            this.extra = null;
        }

        public SystemStateRecord(int major, int minor) {
            this.major = major;
            this.minor = minor;
            this.extra = null;
        }

        public SystemStateRecord(int major, int minor, Bundle extra) {
            this.major = major;
            this.minor = minor;
            this.extra = extra;
        }

        /**
         * Reads fields in the same order writeToParcel writes them: major, minor, extra. Changing
         * one side without the other corrupts every later record in a list.
         */
        protected SystemStateRecord(Parcel in) {
            major = in.readInt();
            minor = in.readInt();
            extra = in.readBundle();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(major);
            dest.writeInt(minor);
            // writeBundle writes a null marker for a null extra, and readBundle in the parcel
            // constructor turns it back into null.
            dest.writeBundle(extra);
        }

        @Override
        public boolean equals(Object o) {
            // Equality ignores extra, so a record of (1001, 2, some bundle) equals one of (1001,
            // 2, null).
            if (o != null && o instanceof SystemStateRecord) {
                SystemStateRecord record = (SystemStateRecord)o;
                return this.major == record.major
                    && this.minor == record.minor;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashing on major alone stays consistent with equals, since equal records share their
            // major. Records that differ only in minor fall into the same hash bucket.
            return major;
        }

        @Override
        public String toString() {
            return "major scene: " + major + ", minor scene: " + minor + ", extra: "
                + (extra != null ? extra.toString() : "null");
        }

        public static final Creator<SystemStateRecord> CREATOR = new Creator<SystemStateRecord>() {
            @Override
            public SystemStateRecord createFromParcel(Parcel in) {
                return new SystemStateRecord(in);
            }

            @Override
            public SystemStateRecord[] newArray(int size) {
                return new SystemStateRecord[size];
            }
        };
    }

    public boolean registerObserver(ISpSystemStateObserver observer,
                                    List<SpSystemStateManager.SystemStateRecord> list) {
        return doRegisterObserver(SuperSdk.getInstance().getModulePackageName(), observer, list);
    }

    public boolean unregisterAllObserver(ISpSystemStateObserver observer) {
        // Passes a null state list to unregisterObserver, which hands it to doUnregisterObserver
        // unchanged.
        return unregisterObserver(observer, null);
    }

    public boolean unregisterObserver(ISpSystemStateObserver observer,
                                      List<SpSystemStateManager.SystemStateRecord> stateList) {
        // Unlike registration, no package name is added on this path.
        return doUnregisterObserver(observer, stateList);
    }

    public int getSystemState(int major) {
        // The major code is sent as the state to query; the returned int is whatever
        // doGetSystemState reports.
        return doGetSystemState(SuperSdk.getInstance().getModulePackageName(), major);
    }

    public abstract boolean doRegisterObserver(String pkgName, ISpSystemStateObserver observer,
            List<SystemStateRecord> list);

    public abstract boolean doUnregisterObserver(ISpSystemStateObserver observer,
            List<SystemStateRecord> list);

    public abstract int doGetSystemState(String pkgName, int major);
}
