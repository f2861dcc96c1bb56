package android.util;

import android.os.SystemProperties;

/*
 * Stand-in for vivo's ROM device info android.util.FtDeviceInfo (not to be had off a vivo device):
 * the device type ("phone", "tablet", ...) from the system property ro.vivo.device.type, "phone" where it is not set.
 */
public class FtDeviceInfo {

    public static String getDeviceType() {
        return SystemProperties.get("ro.vivo.device.type", "phone");
    }
}
