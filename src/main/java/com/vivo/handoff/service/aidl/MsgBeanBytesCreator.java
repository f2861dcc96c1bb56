/*
 * Rebuilds MsgBeanBytes objects from parcels through the MsgBeanBytes Parcel constructor and
 * allocates arrays of the requested size.
 */
package com.vivo.handoff.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public final class MsgBeanBytesCreator implements Parcelable.Creator<MsgBeanBytes> {
    public MsgBeanBytesCreator() {
    }

    @Override
    public final MsgBeanBytes createFromParcel(Parcel parcel) {
        return new MsgBeanBytes(parcel);
    }

    @Override
    public final MsgBeanBytes[] newArray(int size) {
        return new MsgBeanBytes[size];
    }
}
