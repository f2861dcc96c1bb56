package com.vivo.vipc.databus.request;

import com.vivo.vipc.databus.interfaces.Body;
import com.vivo.vipc.databus.utils.BusUtil;

public class StringBody implements Body {

    private String value;

    private StringBody(String value) {
        this.value = value;
    }

    public static StringBody create(String value) {
        return new StringBody(value);
    }

    /**
     * Encoded with the platform default charset, so the reader must decode with the same one. A
     * null value fails here, not in create().
     */
    @Override
    public byte[] data() {
        BusUtil.checkString(value, "the value of StringBody can not be null");
        return value.getBytes();
    }
}
