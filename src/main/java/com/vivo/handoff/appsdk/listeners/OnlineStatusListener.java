/*
 * Receives remote-device presence and local-offline callbacks from the service and relays them to
 * two listeners that callers set through public fields after construction. The operation code
 * picks the path: 1000 marks a device online, 1001 offline, and 1002 delivers a new online device
 * list. The online and offline paths first update HandOffAppManager when it is initialised and
 * then notify deviceListener. No device event is relayed while deviceListener is null. A local
 * offline notice goes to appListener and always ends by releasing the SDK, while dock and
 * remote-app callbacks are accepted and ignored.
 */
package com.vivo.handoff.appsdk.listeners;

import android.content.Context;
import android.os.RemoteException;

import com.vivo.handoff.IOnlineListener;
import com.vivo.handoff.appsdk.HandOffAppSdk;
import com.vivo.handoff.appsdk.device.io.HandOffAppManager;
import com.vivo.handoff.appsdk.listener.AppHandOffListener;
import com.vivo.handoff.appsdk.listener.RemoteDeviceOnlineStatusListener;
import com.vivo.handoff.service.aidl.HandoffDevice;
import com.vivo.handoff.service.aidl.HandoffMsg;
import com.vivo.handoff.util.GsonUtil;
import com.vivo.vsync.log.SyncLogger;

/**
 * 远程设备在线状态监听
 */
public class OnlineStatusListener extends IOnlineListener.Stub {

    /**
     * May stay null; onLocalOffline then skips the notice but still releases the SDK.
     */
    public AppHandOffListener appListener;
    /**
     * Must be set before device events arrive, otherwise each event is logged and dropped.
     */
    public RemoteDeviceOnlineStatusListener deviceListener;
    public final Context context;
    public final String packageName;

    public final void log(String format, Object... objects) {
        SyncLogger.logDebug("HandOffSettingListener", String.format(format, objects));
    }

    public OnlineStatusListener(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }


    @Override
    public void onRemoteDeviceOnOffline(String dd, int operation, String jsonStr, HandoffMsg msg) throws RemoteException {
        // Only whether jsonStr is present is logged here, not its content.
        log("HandOffSettingListener onRemoteDeviceOnOffline dd=%s msgType=%s jsonStr=%s handoffMsg=%s", dd, operation, (jsonStr == null) ? "is null" : "is not null", msg);
        try {
            if (deviceListener == null) {
                log("HandOffSettingListener onRemoteDeviceOnOffline  mRemoteDeviceOnOfflineListener is null");
                return;
            }

            //设备上线
            if (operation == 1000) {
                if (HandOffAppManager.isInited()) {
                    HandoffDevice handOffDevice = GsonUtil.getHandoffDevice(jsonStr);
                    // The callback carries no app id, so it is taken from the SDK singleton.
                    String appId = HandOffAppSdk.getInstance().getAppId();
                    HandOffAppManager.getInstance().onHandOffDeviceOnline(context, handOffDevice, appId, packageName);
                }
                // jsonStr is parsed again for the listener, which is notified even when the
                // manager is not initialised.
                deviceListener.onRemoteDeviceOnlineStatusChange(dd, true, GsonUtil.getHandoffDevice(jsonStr));
                log("HandOffSettingListener onRemoteDeviceOnOffline jsonStr=%s", GsonUtil.getHandoffDevice(jsonStr));
            } else if (operation == 1001) {
                //设备下线
                if (HandOffAppManager.isInited()) {
                    HandoffDevice handOffDevice = GsonUtil.getHandoffDevice(jsonStr);
                    HandOffAppManager.getInstance().onHandOffDeviceOffline(handOffDevice);
                }
                deviceListener.onRemoteDeviceOnlineStatusChange(dd, false, GsonUtil.getHandoffDevice(jsonStr));
                log("HandOffSettingListener onRemoteDeviceOnOffline jsonStr=%s", GsonUtil.getHandoffDevice(jsonStr));

            } else if (operation == 1002) {
                // A list change does not touch the manager; only the listener receives the new
                // list.
                deviceListener.onRemoteDeviceOnlineListChange(GsonUtil.getHandoffDeviceList(jsonStr));
                log("HandOffSettingListener onRemoteDeviceOnOffline jsonStr=%s", GsonUtil.getHandoffDeviceList(jsonStr));
            }
        } catch (Exception e) {
            // A parse error or listener exception is printed and swallowed, so it never propagates
            // out of this binder callback.
            e.printStackTrace();
        }
    }

    /**
     * Dock presence changes are ignored by this listener.
     */
    @Override
    public void onRemoteDockOnOffline(String s, int i, String s1, HandoffMsg handoffMsg) throws RemoteException {

    }

    @Override
    public void onLocalOffline(int code, String error) throws RemoteException {
        log("HandOffSettingListener onLocalOffline reason:%s reasonStr:%s", code, error);
        try {
            if (appListener != null) {
                appListener.onServiceDisconnectApp(code, error);
            }
        } finally {
            // Because this sits in finally, the SDK is released even when appListener throws.
            HandOffAppSdk.getInstance().release();
        }
    }

    /**
     * Remote app presence changes are ignored by this listener.
     */
    @Override
    public void onRemoteAppOnOffline(String s, String s1, int i, String s2, HandoffMsg handoffMsg) throws RemoteException {

    }


}
