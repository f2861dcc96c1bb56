/*
 * Parcelable value object for a found PC: its fields are filled only from a Parcel and exposed
 * through getters. writeToParcel and the Parcel constructor must keep the same field order, since
 * the Parcel holds no names. Reordering one side shifts every later field.
 */
package com.vivo.pcsuite.pcconnect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A PC found by connbase's share link (parcelled over IShareLinkManager/ShareLinkObserver).
 */
public class Device implements Parcelable {
    private String mDeviceName;
    private String mDeviceId;
    private int mSignal;
    private int mVersion;
    private String mUserName;
    /**
     * A boolean carried on the wire as an int, 0 for false and 1 for true.
     */
    private boolean mOwnerId;
    private String mAddress;
    private int mBand;

    /**
     * Leaves every field at its default: null strings, zero ints and a false flag.
     */
    public Device() {
    }

    protected Device(Parcel in) {
        mDeviceName = in.readString();
        mDeviceId = in.readString();
        mSignal = in.readInt();
        mVersion = in.readInt();
        mUserName = in.readString();
        // Any non-zero int reads as true; writeToParcel writes only 1 or 0.
        mOwnerId = in.readInt() != 0;
        mAddress = in.readString();
        mBand = in.readInt();
    }

    /**
     * Used by the Parcel framework to rebuild a Device from a Parcel and to allocate typed arrays.
     */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceName);
        dest.writeString(mDeviceId);
        dest.writeInt(mSignal);
        dest.writeInt(mVersion);
        dest.writeString(mUserName);
        dest.writeInt(mOwnerId ? 1 : 0);
        dest.writeString(mAddress);
        dest.writeInt(mBand);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so this returns 0.
        return 0;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public int getSignal() {
        return mSignal;
    }

    public int getVersion() {
        return mVersion;
    }

    public String getUserName() {
        return mUserName;
    }

    public boolean isOwnerId() {
        return mOwnerId;
    }

    public String getAddress() {
        return mAddress;
    }

    public int getBand() {
        return mBand;
    }
}
