/*
 * Turns a Parcelable into body bytes by writing it to a fresh Parcel and marshalling that Parcel.
 */
package com.vivo.vipc.databus.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.vipc.databus.interfaces.Body;
import com.vivo.vipc.databus.utils.BusUtil;

/**
 * 序列化为parcablebody的入口类
 */
public class ParcelBody implements Body {
    private Parcelable value;

    private ParcelBody(Parcelable value) {
        this.value = value;
    }

    /**
     * 创建对应的ParcelableBody
     */
    public static ParcelBody create(Parcelable value) {
        return new ParcelBody(value);
    }

    @Override
    public byte[] data() {
        // A null value fails here, at serialization time, not in create().
        BusUtil.checkNull(value, "the value of ParcelBody can not be null");
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, value.describeContents());
        byte[] result = parcel.marshall();
        // Recycled only after marshall has copied out the bytes.
        parcel.recycle();
        return result;
    }
}
