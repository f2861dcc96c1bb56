/*
 * Rebuilds HandoffDock objects from parcels through the HandoffDock Parcel constructor and
 * allocates arrays of the requested size.
 */
package com.vivo.handoff.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public final class HandoffDockCreator implements Parcelable.Creator {

    public HandoffDockCreator() {
    }

    @Override
    public final HandoffDock createFromParcel(Parcel parcel) {
        return new HandoffDock(parcel);
    }

    @Override
    public final HandoffDock[] newArray(int size) {
        return new HandoffDock[size];
    }
}
