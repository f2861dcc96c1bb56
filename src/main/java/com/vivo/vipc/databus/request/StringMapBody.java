package com.vivo.vipc.databus.request;

import android.os.Parcel;

import com.vivo.vipc.databus.interfaces.Body;
import com.vivo.vipc.databus.utils.BusUtil;

import java.util.HashMap;

public class StringMapBody implements Body {

    private HashMap<String, String> value;

    private StringMapBody(HashMap<String, String> value) {
        this.value = value;
    }

    /**
     * Builds a map holding this single entry.
     */
    public static StringMapBody create(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return new StringMapBody(map);
    }

    public static StringMapBody create(HashMap<String, String> value) {
        return new StringMapBody(value);
    }

    /**
     * The map is written with Parcel.writeMap and marshalled to bytes. The receiver must
     * unmarshall the bytes and read them back with readMap. The Parcel is recycled after the bytes
     * are copied out.
     */
    @Override
    public byte[] data() {
        BusUtil.checkNull(this.value, "the value of ParcelBody can not be null");
        Parcel parcel = Parcel.obtain();
        parcel.writeMap(this.value);
        byte[] data = parcel.marshall();
        parcel.recycle();
        return data;
    }
}
