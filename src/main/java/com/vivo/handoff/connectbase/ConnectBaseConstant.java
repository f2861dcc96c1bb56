/*
 * Holds the two handoff service identifier strings and two integer connection-type codes, all
 * public constants.
 */
package com.vivo.handoff.connectbase;

public final class ConnectBaseConstant {
    public static final String CONNECT_BASE_SERVICE_ID = "com.vivo.handoff.SERVICE";
    public static final String CONNECT_BASE_WLAN_SERVICE_ID = "com.vivo.handoff.SERVICE_WLAN";
    public static final int CONNECT_TYPE_BLE = 241;
    public static final int CONNECT_TYPE_WIFI_P2p = 242;
}
