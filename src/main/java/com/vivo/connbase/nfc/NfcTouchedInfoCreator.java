/*
 * Rebuilds NfcTouchedInfo objects through their Parcel constructor and makes arrays of the
 * requested size.
 */
package com.vivo.connbase.nfc;

import android.os.Parcel;
import android.os.Parcelable;

public class NfcTouchedInfoCreator implements Parcelable.Creator<NfcTouchedInfo> {
    
    
    @Override
    public NfcTouchedInfo createFromParcel(Parcel source) {
        return new NfcTouchedInfo(source);
    }

    @Override
    public NfcTouchedInfo[] newArray(int size) {
        return new NfcTouchedInfo[size];
    }
}
