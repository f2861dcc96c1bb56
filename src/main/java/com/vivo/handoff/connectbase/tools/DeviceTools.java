/*
 * Reports this device's type and model name, and maps the connection library's device types onto
 * the hand-off codes.
 */
package com.vivo.handoff.connectbase.tools;

import android.os.Build;

import com.vivo.connect.discovery.DeviceType;
import com.vivo.vsync.system.DeviceProperties;

/**
 * 本机设备信息，设备类型用 hand-off 的编码：240 未知，241 手机，242 平板
 */
public class DeviceTools {
    public static final int DEVICE_TYPE_UNKNOWN = 240;
    public static final int DEVICE_TYPE_PHONE = 241;
    public static final int DEVICE_TYPE_PAD = 242;

    public static int getDeviceType() {
        // Returns only phone or pad for this device, never DEVICE_TYPE_UNKNOWN; anything not
        // flagged as a tablet counts as a phone.
        return DeviceProperties.isTablet ? DEVICE_TYPE_PAD : DEVICE_TYPE_PHONE;
    }

    /**
     * 连接时对端看到的本机名称
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * vivo 互联的设备类型转为 hand-off 的编码
     */
    public static int transforConnBaseDeviceType(int connectDeviceType) {
        if (connectDeviceType == DeviceType.TYPE_PHONE) {
            return DEVICE_TYPE_PHONE;
        }
        if (connectDeviceType == DeviceType.TYPE_PAD) {
            return DEVICE_TYPE_PAD;
        }
        // Any type other than phone or pad maps to 240.
        return DEVICE_TYPE_UNKNOWN;
    }
}
