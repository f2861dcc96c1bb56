/*
 * Parcelable request that carries one speed-up call across binder. It holds the caller identity,
 * five boolean switches, the excluded user ids and package names, a reason string, an extras
 * bundle and an optional observer binder for the result. Booleans travel as ints, the reason goes
 * through ParcelUtils, and the observer is sent as a strong binder and rebuilt with
 * SpMiscObserverStub.asInterface. The short constructor sets only the caller and leaves every
 * other field at its default value.
 */
package com.sp.sdk.speedup;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.sp.sdk.SpCallerRecord;
import com.sp.sdk.observer.ISpMiscObserver;
import com.sp.sdk.observer.SpMiscObserverStub;
import com.sp.sdk.util.ParcelUtils;

import java.util.Arrays;

public class SpeedUpRequestRecord implements Parcelable {

    public SpCallerRecord caller;
    public boolean needRemoveTask;
    public boolean includeLockedTasks;
    public boolean includeVisibleApps;
    public boolean includePerceptibleApps;
    public boolean showResult;
    public int[] excludedUserId;
    public String[] excludedPkgNames;
    public String reason;
    public Bundle extras;

    public ISpMiscObserver callback;

    public SpeedUpRequestRecord(int callingUid, int callingPid, String callingPkg) {
        caller = new SpCallerRecord(callingUid, callingPid, callingPkg);
    }

    public SpeedUpRequestRecord(int callingUid, int callingPid, String callingPkg, boolean needRemoveTask, boolean includeLockedTasks, boolean includeVisibleApps, boolean includePerceptibleApps, boolean showResult,
                         int[] excludedUserId, String[] excludedPkgName, String reason, Bundle extras, ISpMiscObserver callback) {
        this.caller = new SpCallerRecord(callingUid, callingPid, callingPkg);
        this.needRemoveTask = needRemoveTask;
        this.includeLockedTasks = includeLockedTasks;
        this.includeVisibleApps = includeVisibleApps;
        this.includePerceptibleApps = includePerceptibleApps;
        this.showResult = showResult;
        this.excludedUserId = excludedUserId;
        this.excludedPkgNames = excludedPkgName;
        this.reason = reason;
        this.extras = extras;
        this.callback = callback;
    }

    /**
     * Delegates to readFromParcel, which must read the fields in exactly the order writeToParcel
     * writes them.
     */
    protected SpeedUpRequestRecord(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        caller = in.readTypedObject(SpCallerRecord.CREATOR);
        // Only the value 1 counts as true, which matches the 1/0 encoding used when writing.
        needRemoveTask = in.readInt() == 1;
        includeLockedTasks = in.readInt() == 1;
        includeVisibleApps = in.readInt() == 1;
        includePerceptibleApps = in.readInt() == 1;
        showResult = in.readInt() == 1;
        // createIntArray and createStringArray pair with writeIntArray and writeStringArray, and a
        // null array written on one side comes back as null.
        excludedUserId = in.createIntArray();
        excludedPkgNames = in.createStringArray();
        reason = ParcelUtils.readString(in);
        extras = in.readBundle();
        // Turns the binder written by writeToParcel back into an observer interface, so calls on
        // it reach the object given to the writing side.
        callback = SpMiscObserverStub.asInterface(in.readStrongBinder());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeTypedObject(caller, flags);
        dest.writeInt(needRemoveTask ? 1 : 0);
        dest.writeInt(includeLockedTasks ? 1 : 0);
        dest.writeInt(includeVisibleApps ? 1 : 0);
        dest.writeInt(includePerceptibleApps ? 1 : 0);
        dest.writeInt(showResult ? 1 : 0);
        dest.writeIntArray(excludedUserId);
        dest.writeStringArray(excludedPkgNames);
        ParcelUtils.writeString(dest, reason);
        dest.writeBundle(extras);
        // Only the observer's binder is written, and a null callback is sent as a null binder.
        dest.writeStrongBinder(callback != null ? callback.asBinder() : null);
    }

    public static final Creator<SpeedUpRequestRecord> CREATOR = new ParcelCreator();

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("caller:[");
        // caller is dereferenced without a check, so it must be non-null here. The remaining
        // fields print as "null" when unset.
        sb.append(caller.toString());
        sb.append("], needRemoveTask: ");
        sb.append(needRemoveTask);
        sb.append(", includeLockedTasks: ");
        sb.append(includeLockedTasks);
        sb.append(", includeVisibleApps: ");
        sb.append(includeVisibleApps);
        sb.append(", includePerceptibleApps: ");
        sb.append(includePerceptibleApps);
        sb.append(", showResult: ");
        sb.append(showResult);
        sb.append(", excludedUserId: ");
        sb.append(Arrays.toString(excludedUserId));
        sb.append(", excludedPkgNames: ");
        sb.append(Arrays.toString(excludedPkgNames));
        sb.append(", reason: ");
        sb.append(reason);
        sb.append(", extras: ");
        sb.append(extras != null ? extras.toString() : "null");
        sb.append(", callback: ");
        sb.append(callback);
        return sb.toString();
    }

    static final class ParcelCreator implements Parcelable.Creator<SpeedUpRequestRecord> {

        @Override
        public final SpeedUpRequestRecord createFromParcel(Parcel in) {
            return new SpeedUpRequestRecord(in);
        }

        @Override
        public final SpeedUpRequestRecord[] newArray(int size) {
            return new SpeedUpRequestRecord[size];
        }
    }
}
