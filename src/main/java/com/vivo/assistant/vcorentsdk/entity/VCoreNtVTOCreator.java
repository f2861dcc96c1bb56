/*
 * Rebuilds VCoreNtVTO objects from a Parcel for VCoreNtVTO.CREATOR; package-private, so reached
 * only through that field.
 */
package com.vivo.assistant.vcorentsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

class VCoreNtVTOCreator implements Parcelable.Creator<VCoreNtVTO> {
    @Override
    public VCoreNtVTO createFromParcel(Parcel source) {
        return new VCoreNtVTO(source);
    }

    @Override
    public VCoreNtVTO[] newArray(int size) {
        return new VCoreNtVTO[size];
    }
}
