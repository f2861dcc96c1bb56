package com.vivo.assistant.vcorentsdk.template;

import android.os.Parcel;
import android.os.Parcelable;

class ContentTemp03$1 implements Parcelable.Creator<ContentTemp03> {
        ContentTemp03$1() {
    }

    public ContentTemp03 createFromParcel(Parcel in) {
        return new ContentTemp03(in);
    }

    public ContentTemp03[] newArray(int size) {
        return new ContentTemp03[size];
    }
}
