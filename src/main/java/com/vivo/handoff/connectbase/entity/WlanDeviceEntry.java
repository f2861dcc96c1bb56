/*
 * Mutable holder whose only state is the public deviceId field.
 */
package com.vivo.handoff.connectbase.entity;

/**
 * 通过 WLAN 发现的设备
 */
public class WlanDeviceEntry {
    public String deviceId;

    public WlanDeviceEntry() {
    }
}
