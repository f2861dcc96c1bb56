/*
 * Parcel-data holder for one socket URI string, with an empty constructor and one that sets the
 * URI.
 */
package com.vivo.phonehandoff.data;

import com.vivo.vsync.sdk.channel.annotation.PackField;
import com.vivo.vsync.sdk.data.IParcelData;

/**
 * 手机发给Pad的socket地址（ws://ip:port）
 */
public class SocketModel implements IParcelData {

    /**
     * Packed at order 100; the field is public and has no setter.
     */
    @PackField(order = 100)
    public String uri;

    public SocketModel() {
    }

    public SocketModel(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public String getObjectName() {
        return SocketModel.class.getName();
    }

    @Override
    public String toString() {
        return "SocketModel{uri=" + uri + '}';
    }
}
