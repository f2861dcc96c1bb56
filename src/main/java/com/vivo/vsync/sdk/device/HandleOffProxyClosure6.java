package com.vivo.vsync.sdk.device;

import com.vivo.handoff.appsdk.listener.RemoteDeviceOnlineStatusListener;
import com.vivo.handoff.service.aidl.HandoffDevice;
import com.vivo.vsync.sdk.LinkLogger;

import java.util.List;

public class HandleOffProxyClosure6 implements RemoteDeviceOnlineStatusListener {
    public final HandleOffProxy handleOffProxy;

    public HandleOffProxyClosure6(HandleOffProxy handleOffProxy) {
        this.handleOffProxy = handleOffProxy;
    }

    public void onRemoteDeviceOnlineListChange(List<HandoffDevice> list) {
        LinkLogger.d("HandleOffProxy", "onRemoteDeviceOnlineListChange");
    }

    public void onRemoteDeviceOnlineStatusChange(String deviceId, boolean onlineStatus, HandoffDevice handoffDevice) {
        LinkLogger.d("HandleOffProxy", "onRemoteDeviceOnlineStatusChange:" + deviceId + ",onlineStatus:" + onlineStatus + ",handoffDevice:" + handoffDevice);
        if (this.handleOffProxy.linkCallback != null) {
            IDevice deviceImp = DeviceCache.getInstance().getOrCreateDevice(deviceId, this.handleOffProxy);
            this.handleOffProxy.supplementInfo(deviceImp, handoffDevice);
            if (onlineStatus) {
                this.handleOffProxy.linkCallback.onDeviceOnline(deviceImp);
            } else {
                this.handleOffProxy.linkCallback.onDeviceOffline(deviceImp);
            }
        }
    }
}
