/*
 * Reports a failed local device-id lookup during init: it logs the cause and fails login with code
 * 30004, which also clears the init flag.
 */
package com.vivo.handoff.appsdk;

import com.vivo.connect.tasks.OnFailureListener;

public class DeviceIdFailureListener implements OnFailureListener {
    public final HandOffAppSdk sdk;

    public DeviceIdFailureListener(HandOffAppSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onFailure(Exception e) {
        sdk.logWithAppId("doGetLocalDeviceId onFailure e:%s", e.getMessage());
        sdk.dispatchLoginServiceFailed(30004);
    }
}
