/*
 * Rebuilds NewLockScreen objects from a Parcel for NewLockScreen.CREATOR; package-private, so used
 * only through that field.
 */
package com.vivo.assistant.vcorentsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

class NewLockScreenCreator implements Parcelable.Creator<NewLockScreen> {
    @Override
    public NewLockScreen createFromParcel(Parcel source) {
        return new NewLockScreen(source);
    }

    @Override
    public NewLockScreen[] newArray(int size) {
        return new NewLockScreen[size];
    }
}
