/*
 * Rebuilds CapsuleElement objects from a Parcel for CapsuleElement.CREATOR; being package-private,
 * it is reached only through that field.
 */
package com.vivo.assistant.vcorentsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

class CapsuleElementCreator implements Parcelable.Creator<CapsuleElement> {
    @Override
    public CapsuleElement createFromParcel(Parcel source) {
        return new CapsuleElement(source);
    }

    @Override
    public CapsuleElement[] newArray(int size) {
        return new CapsuleElement[size];
    }
}
