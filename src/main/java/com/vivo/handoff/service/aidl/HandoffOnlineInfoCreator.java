/*
 * Rebuilds HandoffOnlineInfo objects from parcels through the HandoffOnlineInfo Parcel constructor
 * and allocates arrays of the requested size.
 */
package com.vivo.handoff.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public final class HandoffOnlineInfoCreator implements Parcelable.Creator {

    public HandoffOnlineInfoCreator() {
    }

    @Override
    public final HandoffOnlineInfo createFromParcel(Parcel parcel) {
        return new HandoffOnlineInfo(parcel);
    }

    @Override
    public final HandoffOnlineInfo[] newArray(int size) {
        return new HandoffOnlineInfo[size];
    }
}
