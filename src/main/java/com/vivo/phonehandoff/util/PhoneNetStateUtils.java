/*
 * Looks up the device's own IPv4 address on the current default network.
 */
package com.vivo.phonehandoff.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;

import java.net.Inet4Address;

/**
 * 本机网络状态
 */
public class PhoneNetStateUtils {
    private static final String TAG = "PhoneNetStateUtils";

    /**
     * 当前网络（WLAN）的IPv4地址，无网络时为null
     */
    public static String getLocalIPAddress(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        // Uses the active default network of any transport; with no network or no link properties
        // the result is null.
        Network network = cm.getActiveNetwork();
        LinkProperties linkProperties = network != null ? cm.getLinkProperties(network) : null;
        if (linkProperties == null) {
            VLog.i(TAG, "getLocalIPAddress no active network");
            return null;
        }
        // Returns the first IPv4 entry and skips IPv6 ones, so a network with only IPv6 addresses
        // yields null.
        for (LinkAddress linkAddress : linkProperties.getLinkAddresses()) {
            if (linkAddress.getAddress() instanceof Inet4Address) {
                return linkAddress.getAddress().getHostAddress();
            }
        }
        return null;
    }
}
