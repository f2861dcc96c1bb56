/*
 * Parcelable record that carries one app scene event across a binder call. It holds the caller
 * identity, the scene and state numbers, visibility stored as an int, and an optional extra
 * bundle. The Parcel constructor reads the fields in exactly the order writeToParcel writes them,
 * and CREATOR rebuilds instances through that constructor.
 */
package com.sp.sdk.scene;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.sp.sdk.SpCallerRecord;

public class SpSceneEventRecord implements Parcelable {

    public SpCallerRecord caller;
    public int major;//scene
    public int minor;//state
    public int entry;//visible
    public Bundle extra;

    public SpSceneEventRecord(int callingUid, int callingPid, String callingPkg, int scene, int state, boolean visible, Bundle extra) {
        this.caller = new SpCallerRecord(callingUid, callingPid, callingPkg);
        this.major = scene;
        this.minor = state;
        // Visibility travels as an int so that it parcels with writeInt: true becomes 1 and false
        // becomes 0.
        this.entry = visible ? 1 : 0;
        this.extra = extra;
    }

    /**
     * The read order must match writeToParcel field for field. Swapping any two reads shifts the
     * values, for example minor would land in major.
     */
    protected SpSceneEventRecord(Parcel in) {
        caller = in.readTypedObject(SpCallerRecord.CREATOR);
        major = in.readInt();
        minor = in.readInt();
        entry = in.readInt();
        extra = in.readBundle();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a typed object, so a null caller is parcelled as a null marker and read back
        // as null by readTypedObject.
        dest.writeTypedObject(caller, 0);
        dest.writeInt(major);
        dest.writeInt(minor);
        dest.writeInt(entry);
        dest.writeBundle(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpSceneEventRecord> CREATOR = new ParcelCreator();

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("caller:[");
        builder.append(caller.toString());
        builder.append("], major: ");
        builder.append(major);
        builder.append(", minor: ");
        builder.append(minor);
        builder.append(", entry: ");
        builder.append(entry);
        builder.append(", extra: ");
        // extra may be null and is guarded here. caller is not guarded, so it must be set before
        // toString is called.
        builder.append(extra != null ? extra.toString() : "null");
        return builder.toString();
    }

    static final class ParcelCreator implements Parcelable.Creator<SpSceneEventRecord> {

        @Override
        public final SpSceneEventRecord createFromParcel(Parcel in) {
            return new SpSceneEventRecord(in);
        }

        @Override
        public final SpSceneEventRecord[] newArray(int size) {
            return new SpSceneEventRecord[size];
        }
    }
}
