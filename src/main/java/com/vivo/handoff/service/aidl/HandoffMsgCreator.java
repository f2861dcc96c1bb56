/*
 * Rebuilds HandoffMsg objects from parcels through the HandoffMsg Parcel constructor and allocates
 * arrays of the requested size.
 */
package com.vivo.handoff.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public final class HandoffMsgCreator implements Parcelable.Creator {

    public HandoffMsgCreator() {
    }

    @Override
    public final HandoffMsg createFromParcel(Parcel parcel) {
        return new HandoffMsg(parcel);
    }

    @Override
    public final HandoffMsg[] newArray(int size) {
        return new HandoffMsg[size];
    }
}
