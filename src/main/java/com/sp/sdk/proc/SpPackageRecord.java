/*
 * Parcelable description of one package: its name, uid, package flags and the processes listed for
 * it. The parcel layout is a version int 1, then name, uid, flags and a typed array of
 * SpProcessRecord, each element written by that class's own writeToParcel. toString prints the
 * package fields followed by one line per process.
 */
package com.sp.sdk.proc;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sp.sdk.util.ParcelUtils;

import java.util.Locale;

/**
 * 包描述
 *
 */
public class SpPackageRecord implements Parcelable {

    public String pkgName;
    public int uid;
    public int pkgFlags;
    public SpProcessRecord[] processList;


    /**
     * True when uid equals 1000 or pkgFlags has the ApplicationInfo.FLAG_SYSTEM bit set; either
     * condition alone is enough.
     */
    public boolean isSystemApp() {
        return (uid == 1000 || (pkgFlags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    public boolean isPersistent() {
        return (pkgFlags & ApplicationInfo.FLAG_PERSISTENT) != 0;
    }

    public int numOfProcess() {
        // A null list counts as zero processes, so callers need no null check.
        return processList == null ? 0 : processList.length;
    }

    public SpPackageRecord() {

    }

    public SpPackageRecord(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        int version = in.readInt();
        // Fields must be read in the order writeToParcel writes them; a version of 0 or below
        // leaves every field at its default.
        if (version > 0) {
            pkgName = ParcelUtils.readString(in);
            uid = in.readInt();
            pkgFlags = in.readInt();
            processList = in.createTypedArray(SpProcessRecord.CREATOR);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(1);
        ParcelUtils.writeString(dest, pkgName);
        dest.writeInt(uid);
        dest.writeInt(pkgFlags);
        dest.writeTypedArray(processList, flags);
    }

    private String processListToString() {
        StringBuilder builder = new StringBuilder();

        // Null and empty lists both print "No process"; otherwise each entry is prefixed by its
        // index, as "[0]:" followed by the record.
        int size = processList != null ? processList.length : 0;
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                builder.append("[").append(i).append("]:").append(processList[i]).append("\n");
            }
        } else {
            builder.append("No process");
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        // A null or empty pkgName is printed as the text "null".
        return String.format(Locale.getDefault(), "pkgName:%s\tuid:%d\tpkgFlags:%d\n---processList:\n%s",
                TextUtils.isEmpty(pkgName) ? "null" : pkgName, uid, pkgFlags,
                processListToString());
    }

    public static final Creator<SpPackageRecord> CREATOR = new Creator<SpPackageRecord>() {

        @Override
        public final SpPackageRecord createFromParcel(Parcel in) {
            return new SpPackageRecord(in);
        }

        @Override
        public final SpPackageRecord[] newArray(int size) {
            return new SpPackageRecord[size];
        }
    };
}
