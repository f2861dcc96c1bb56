/*
 * Parcelable request envelope holding string headers, optional raw bytes and an optional Bundle.
 * The Parcel layout is the header count, then key/value string pairs, then the byte array, then
 * the bundle. The Parcel constructor reads them back in that same order, so the two must change
 * together. recycle() drops all three references.
 */
package com.vivo.vipc.databus.request;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.databus.utils.ParcelHelp;

import java.util.HashMap;
import java.util.Map;

public class Param implements Parcelable {
    public static final String KEY_VERSION = "version";
    private Map<String, String> headers;
    private byte[] data;
    private Bundle bundle;

    private Param(Map<String, String> headers, byte[] data, Bundle bundle) {
        this.headers = headers;
        this.data = data;
        this.bundle = bundle;
    }

    protected Param(Parcel in) {
        final int size = in.readInt();
        headers = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            headers.put(key, value);
        }
        // createByteArray gives null when writeByteArray was given null, so an absent payload
        // survives the round trip.
        data = in.createByteArray();
        bundle = in.readBundle();
    }

    public static final Creator<Param> CREATOR = new Creator<Param>() {
        @Override
        public Param createFromParcel(Parcel in) {
            return new Param(in);
        }

        @Override
        public Param[] newArray(int size) {
            return new Param[size];
        }
    };

    /**
     * Headers are required; data and bundle may be null.
     */
    public static Param obtain(@NonNull Map<String, String> headers, @Nullable byte[] data, Bundle bundle) {
        BusUtil.checkNull(headers, "headers can not be null");
        return new Param(headers, data, bundle);
    }

    @Nullable
    public byte[] getData() {
        return data;
    }

    @Nullable
    public String getStringData() {
        // Decodes with the platform default charset.
        if (data == null) return null;
        return new String(data);
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Nullable
    public Parcelable getParcelData(@NonNull Class clazz) {
        BusUtil.checkNull(clazz, "Class can not be null");
        return ParcelHelp.getParcelable(clazz, data);
    }

    @NonNull
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Call only after serialization, since writeToParcel needs non-null headers.
     */
    public void recycle() {
        headers = null;
        data = null;
        bundle = null;
    }
    @Override
    public int describeContents() {
        return 0;
    }


    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(headers.size());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeByteArray(data);
        dest.writeBundle(bundle);
    }

    @Override
    public String toString() {
        return "{" +
                "headers=" + headers +
                ", data=" + data +
                ", bundle=" + bundle +
                "}";
    }
}
