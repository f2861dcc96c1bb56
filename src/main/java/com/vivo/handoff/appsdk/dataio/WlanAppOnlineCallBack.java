/*
 * Connection callback for one app on one device that carries the HandOffAppManager, which the base
 * AppConnectCallBack casts to and reports through.
 */
package com.vivo.handoff.appsdk.dataio;

import com.vivo.handoff.appsdk.device.io.HandOffAppManager;

public class WlanAppOnlineCallBack extends WlanDataIoControl.AppConnectCallBack {
    public final HandOffAppManager appManager;

    public WlanAppOnlineCallBack(HandOffAppManager appManager, final String appId,
                                 final String deviceId) {
        super(appId, deviceId);
        this.appManager = appManager;
    }

}
