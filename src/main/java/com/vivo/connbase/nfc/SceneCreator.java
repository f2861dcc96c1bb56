/*
 * Rebuilds Scene objects through their Parcel constructor and creates Scene arrays of the
 * requested size.
 */
package com.vivo.connbase.nfc;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneCreator implements Parcelable.Creator<Scene>{
    @Override
    public Scene createFromParcel(Parcel source) {
        return new Scene(source);
    }

    @Override
    public Scene[] newArray(int size) {
        return new Scene[size];
    }
}
