/*
 * Holds advertising settings; fields default to null, 0 and false, and toString prints all three.
 */
package com.vivo.vsync.sdk.device;

public class AdvertiseConfig {
    public boolean screenOffEnable;
    public String serviceId;
    public long timeout;

    public String toString() {
        return "AdvertiseConfig{serviceId='" + this.serviceId + '\'' + ", timeout=" + this.timeout + ", screenOffEnable=" + this.screenOffEnable + '}';
    }
}
