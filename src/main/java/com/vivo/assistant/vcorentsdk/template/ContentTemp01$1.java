package com.vivo.assistant.vcorentsdk.template;

import android.os.Parcel;
import android.os.Parcelable;

class ContentTemp01$1 implements Parcelable.Creator<ContentTemp01> {
        ContentTemp01$1() {
    }

    public ContentTemp01 createFromParcel(Parcel in) {
        return new ContentTemp01(in);
    }

    public ContentTemp01[] newArray(int size) {
        return new ContentTemp01[size];
    }
}
