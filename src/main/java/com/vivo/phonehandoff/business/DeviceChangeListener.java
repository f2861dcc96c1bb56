/*
 * Callback with no arguments, fired when the managed device list changes.
 */
package com.vivo.phonehandoff.business;

public interface DeviceChangeListener {
    void notifyChange();
}
