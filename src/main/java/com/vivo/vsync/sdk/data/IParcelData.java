/*
 * Payload type contract; OBJ_TYPE_String is the tag ParcelString returns from getObjectName.
 */
package com.vivo.vsync.sdk.data;

public interface IParcelData {
    String OBJ_TYPE_String = "com.vivo.deviceLink.sdk.data.ParcelString";
    String getObjectName();
}
