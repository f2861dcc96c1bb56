/*
 * Adds a listener to the shared network receiver; returns false for null or for a listener that
 * was already added.
 */
package com.vivo.vcodeimpl.network;

public class NetworkListenerRegistry {
    public static boolean register(NetworkListener listener) {
        if (null != listener) {
            return NetworkListener.NetworkReceiver.getInstance().addListener(listener);
        }
        return false;
    }
}
