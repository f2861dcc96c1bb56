/*
 * Second step of init: once the local device id arrives it is stored, then the remote hand-off
 * service is bound with the SDK itself as the connection, so a successful bind continues in the
 * SDK's onServiceConnected.
 */
package com.vivo.handoff.appsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.vivo.connect.tasks.OnSuccessListener;

public class DeviceIdSuccessListener implements OnSuccessListener<String> {
    public final HandOffAppSdk sdk;

    public DeviceIdSuccessListener(HandOffAppSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onSuccess(String result) {
        sdk.logWithAppId("doGetLocalDeviceId onSuccess dd:%s", result);
        sdk.sourceDeviceId = result;
        // A missing context fails login with 30002 before any bind is tried.
        if (sdk.context == null) {
            sdk.dispatchLoginServiceFailed(30002);
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.vivo.handoffserviceremote");
        intent.putExtra("appid", sdk.appId);
        // The hand-off type goes out twice, as the intent type string (1 becomes "1") and as an
        // int extra.
        intent.setType(String.valueOf(sdk.builder.getHandOffType()));
        intent.putExtra("handoff_support_dock", sdk.builder.isSupportDock());
        intent.putExtra("handoff_launch_type", sdk.builder.getLaunchType());
        intent.putExtra("handoff_agreement_type", sdk.builder.getHandOffType());
        intent.setComponent(new ComponentName("com.vivo.connbase", "com.vivo.handoff.service.HandoffServiceRemote"));

        // A false return means no connection callback will follow, so login is failed here with
        // 30000.
        boolean isBindSuccess = sdk.context.bindService(intent, sdk, Context.BIND_AUTO_CREATE);
        sdk.logWithAppId("---->HandOffAppSdk IServiceManager bindSuccess appId:%s isBindSuccess:%s", sdk.appId, isBindSuccess);
        if (!isBindSuccess) {
            sdk.dispatchLoginServiceFailed(30000);
        }
    }
}
