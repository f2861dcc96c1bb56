/*
 * Base for the data channels, adding device connect and disconnect hooks to IDataIoControl, which
 * subclasses implement.
 */
package com.vivo.handoff.appsdk.dataio;

import com.vivo.handoff.appsdk.device.io.IDataIoControl;
import com.vivo.handoff.service.aidl.HandoffDevice;

public abstract class BaseDataIoControl implements IDataIoControl {

    public abstract void onDeviceDisconnected();

    public abstract void onDeviceConnected(HandoffDevice handoffDevice);
}
