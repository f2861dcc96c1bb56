/*
 * Rebuilds HandoffDevice objects from parcels through the HandoffDevice Parcel constructor and
 * allocates arrays of the requested size.
 */
package com.vivo.handoff.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public final class HandoffDeviceCreator implements Parcelable.Creator {

    public HandoffDeviceCreator() {
    }

    @Override
    public final HandoffDevice createFromParcel(Parcel parcel) {
        return new HandoffDevice(parcel);
    }

    @Override
    public final HandoffDevice[] newArray(int size) {
        return new HandoffDevice[size];
    }
}
