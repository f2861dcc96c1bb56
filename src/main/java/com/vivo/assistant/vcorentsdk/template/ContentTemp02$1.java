package com.vivo.assistant.vcorentsdk.template;

import android.os.Parcel;
import android.os.Parcelable;

class ContentTemp02$1 implements Parcelable.Creator<ContentTemp02> {
        ContentTemp02$1() {
    }

    public ContentTemp02 createFromParcel(Parcel in) {
        return new ContentTemp02(in);
    }

    public ContentTemp02[] newArray(int size) {
        return new ContentTemp02[size];
    }
}
