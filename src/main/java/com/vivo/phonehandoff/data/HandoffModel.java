/*
 * Parcel-data holder for the id of the device to hand off to, packed through IParcelData.
 */
package com.vivo.phonehandoff.data;

import com.vivo.vsync.sdk.channel.annotation.PackField;
import com.vivo.vsync.sdk.data.IParcelData;

/**
 * 接力请求数据：指定接力的设备
 */
public class HandoffModel implements IParcelData {

    /**
     * Order 100 fixes this field's position in the packed form.
     */
    @PackField(order = 100)
    public String id;

    public HandoffModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getObjectName() {
        // The fully qualified class name, so moving or renaming the class changes this value.
        return HandoffModel.class.getName();
    }

    @Override
    public String toString() {
        return "HandoffModel{id=" + id + '}';
    }
}
