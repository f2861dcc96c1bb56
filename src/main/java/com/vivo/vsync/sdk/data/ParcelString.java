/*
 * Wraps a single String as an IParcelData payload; value is annotated for packing with order 100,
 * and getObjectName returns the shared OBJ_TYPE_String tag.
 */
package com.vivo.vsync.sdk.data;

import com.vivo.vsync.sdk.channel.annotation.PackField;

/**
 * 基本类型String的类
 */
public class ParcelString implements IParcelData {

    @PackField(order = 100)
    public String value;

    public ParcelString() {
    }

    public String getObjectName() {
        return IParcelData.OBJ_TYPE_String;
    }

    public String toString() {
        return "String{" +
                "value='" + value + '\'' +
                '}';
    }

    public ParcelString(String value){
        this.value = value;
    }
}
