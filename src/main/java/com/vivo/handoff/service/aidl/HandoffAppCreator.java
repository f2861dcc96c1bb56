/*
 * Rebuilds HandoffApp objects from parcels through the HandoffApp Parcel constructor and allocates
 * arrays of the requested size.
 */
package com.vivo.handoff.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public final class HandoffAppCreator implements Parcelable.Creator {

    public HandoffAppCreator() {
    }

    @Override
    public final HandoffApp createFromParcel(Parcel parcel) {
        return new HandoffApp(parcel);
    }

    @Override
    public final HandoffApp[] newArray(int size) {
        return new HandoffApp[size];
    }
}
