/*
 * Keeps the list of known remote devices and the local device's identity, and routes link events
 * between the connection proxies and the DeviceLinkManager singleton. init stores the config, then
 * on the init executor records the base service id, resolves the local device id, sets up the
 * client proxy for discovery and, when hand-off is enabled, the hand-off proxy with its preloaded
 * devices, and finally reports init success. The client, server and hand-off proxies are created
 * lazily and each registers the same linkCallback, which updates mDevices, nowDevice and each
 * device's connection state. Scanning goes through the client proxy; advertising and accepting or
 * rejecting incoming links go through the server proxy; dock messages go through the hand-off
 * proxy. Because init runs asynchronously, anything that needs handleOffProxy or the local device
 * id sees null until that task has run.
 */
package com.vivo.vsync.sdk.device;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.vsync.sdk.ChannelDebugControl;
import com.vivo.vsync.sdk.Config;
import com.vivo.vsync.sdk.DeviceLinkManager;
import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.ScanLogger;
import com.vivo.vsync.sdk.channel.IServerProxy;
import com.vivo.vsync.sdk.channel.OpCallback;
import com.vivo.vsync.sdk.channel.RemoteInfo;
import com.vivo.vsync.sdk.util.ExecutorCache;
import com.vivo.vsync.sdk.util.SeqGeneratorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LocalDeviceManager {

    public static final String TAG = "LocalDeviceManager";

    /**
     * Set only by onDeviceConnected through setNowDevice; nothing shown here clears it when that
     * device disconnects or is lost.
     */
    public IDevice nowDevice;

    public Config config;

    public IClientProxy clientProxy;

    public IServerProxy serverProxy;

    public HandleOffProxy handleOffProxy;

    /**
     * The deviceId here is filled lazily by initLocalDeviceId and is the single source for
     * getLocalDeviceId and getOriginRemoteInfo.
     */
    public VConnectionInfo vConnectionInfo = new VConnectionInfo();// 本机完整信息

    /**
     * Filled by scan results, online events and hand-off preloading, and emptied by offline and
     * lost events; getDevices returns this same list object, not a snapshot.
     */
    public List<IDevice> mDevices = new ArrayList<>();

    public String baseServiceId;

    /**
     * Built on first use by getOriginRemoteInfo and then reused.
     */
    public RemoteInfo originRemoteInfo;

    /**
     * One callback instance shared by all three proxies, so events from scanning, advertising and
     * hand-off all land in the same device list and state updates.
     */
    public LinkCallback linkCallback = new LinkCallback() {
        @Override
        public void onInterceptConnect(IDevice dev) {
            LinkLogger.i(TAG, "onInterceptConnect :" + dev);
            DeviceLinkManager.getInstance().notifyConnectEnsure(dev);
        }

        @Override
        public void onDeviceOnline(IDevice dev) {
            ScanLogger.i(TAG, "onDeviceOnline :" + dev);
            // The device is added before listeners are notified, so a listener that reads
            // getDevices already finds it.
            addDevice(dev);
            notifyHandleOnline(dev);
        }

        @Override
        public void onDeviceOffline(IDevice dev) {
            ScanLogger.i(TAG, "onDeviceOffline :" + dev);
            removeDevice(dev);
            notifyHandleOutline(dev);
        }

        @Override
        public void onAppPullUpByDock() {
            LinkLogger.i(TAG, "onAppPullUpByDock");
            DeviceLinkManager.getInstance().notifyDockIntent();
        }

        @Override
        public void onScanCallback(IDevice dev, VScanInfo vinfo) {
            ScanLogger.i(TAG, "onScanCallback :" + dev);
            onFoundDevice(dev, vinfo);
        }

        @Override
        public void onAccountChange() {
            LinkLogger.e(TAG, "LinkCallback onAccountChange");
            LocalDeviceManager.this.onAccountChange();
        }

        @Override
        public void onDeviceConnecting(IDevice dev, ConnAction connAction) {
            LinkLogger.i(TAG, "onDeviceConnecting :" + dev + "," + connAction);
            dev.updateConnState(ConnState.CONNECTING, ErrorCode.SUCCESS, connAction);
        }

        @Override
        public void onDeviceConnected(IDevice dev, ConnAction connAction) {
            LinkLogger.i(TAG, "onDeviceConnected :" + dev + "," + connAction);
            // nowDevice is set before the state change is published, so code reacting to CONNECTED
            // can read it through getNowDevice.
            setNowDevice(dev);
            dev.updateConnState(ConnState.CONNECTED, ErrorCode.SUCCESS, connAction);
        }

        @Override
        public void onDeviceDisConnected(IDevice dev, ErrorCode err, ConnAction connAction) {
            LinkLogger.e(TAG, "onDeviceConnecting :" + dev + "," + connAction);
            dev.updateConnState(ConnState.DISCONNECTED, err, connAction);
        }

        @Override
        public void onDeviceLost(IDevice dev) {
            LinkLogger.i(TAG, "onDeviceLost :" + dev);
            removeDevice(dev);
        }
    };

    /**
     * Two pools are used from this cache: getTaskExecutor for auto-connect work and getInitTask
     * for init and hand-off intents.
     */
    private ExecutorCache getTaskExecutor() {
        return ExecutorCache.getInstance();
    }

    /**
     * Idempotent; linkCallback is registered only at the moment the proxy is created.
     */
    private void createClientProxyIfNeed() {
        if (null == clientProxy) {
            clientProxy = new ConnBaseClientProxy(this, config);
            clientProxy.registerCallback(linkCallback);
        }
    }

    private void createServerProxy() {
        if (null == serverProxy) {
            serverProxy = new ConnBaseServerProxy(this, config);
            serverProxy.registerCallback(linkCallback);
        }
    }

    final void notifyHandleOnline(IDevice dev) {
        DeviceLinkManager.getInstance().notifyHandleOnline(dev);
    }

    final void notifyHandleOutline(IDevice dev) {
        DeviceLinkManager.getInstance().notifyHandleOutline(dev);
    }

    /**
     * Listeners hear about a device only the first time it is seen (by equals), but the
     * auto-connect check runs on every scan hit, on the task executor rather than the caller's
     * thread.
     */
    final void onFoundDevice(final IDevice dev, final VScanInfo vinfo) {
        if (!mDevices.contains(dev)) {
            mDevices.add(dev);
            DeviceLinkManager.getInstance().notifyFoundDevice(dev, vinfo);
        }
        getTaskExecutor().getTaskExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // Only DISCONNECTED devices are connected, so repeated scan hits for a device that
                // is CONNECTING or CONNECTED start no new attempt.
                if (config.isAutoConnect() && dev.getConnState() == ConnState.DISCONNECTED) {
                    dev.connAsync("extra");
                }
            }
        });
    }

    public Context getContext() {
        return DeviceLinkManager.getInstance().getContext();
    }

    final void setNowDevice(IDevice dev) {
        LinkLogger.i(TAG, "setNowDevice:" + dev);
        nowDevice = dev;
    }

    public IDevice getNowDevice() {
        return nowDevice;
    }

    public void stopAdvertise(String serviceId) {
        LinkLogger.i(TAG, "stopAdvertise:" + serviceId);
        if (null != serverProxy) {
            serverProxy.stopAdvertise(serviceId);
        } else {
            LinkLogger.e(TAG, "stopAdvertise serverProxy == null");
        }
    }

    /**
     * This is the only place the server proxy is created, so stopAdvertise, ensureConnect and
     * rejectConnect just log an error until startAdvertise has been called.
     */
    public ErrorCode startAdvertise(AdvertiseConfig advConfig) {
        LinkLogger.d(TAG, "startAdvertise:" + advConfig);
        createServerProxy();
        return serverProxy.startAdvertise(advConfig);
    }

    public String getNowDeviceId() {
        return null != nowDevice ? nowDevice.getDeviceId() : null;
    }

    final void initFoundDevice(Config config) {
        createClientProxyIfNeed();
        clientProxy.init(config);
    }

    public void onLocalDisconnect(ErrorCode reason) {
        LinkLogger.e(TAG, "onLocalDisconnect:" + reason);
        for (IDevice device : mDevices) {
            device.updateConnState(ConnState.DISCONNECTED, reason, ConnAction.DISCONNECT);
        }
    }

    /**
     * Asks the client proxy only when no id is cached; on an empty result it stores the empty id
     * and returns before the sequence prefix is set, so the next call asks again.
     */
    final void initLocalDeviceId() {
        String deviceId = vConnectionInfo.getDeviceId();
        LinkLogger.i(TAG, "initLocalDeviceId now deviceId:" + deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            createClientProxyIfNeed();
            deviceId = clientProxy.getMyDeviceId();
            vConnectionInfo.setDeviceId(deviceId);
            LinkLogger.i(TAG, "initLocalDeviceId myDeviceId:" + deviceId);
            if (TextUtils.isEmpty(deviceId)) {
                LinkLogger.e(TAG, "initLocalDeviceId myDeviceId getMyDeviceId null!");
                return;
            }

            //设置前缀
            SeqGeneratorUtils.getInstance().setBaseId(deviceId);
            ChannelDebugControl.getInstance().addDebugMsg(100, "本地deviceId:" + deviceId);
        } else {
            LinkLogger.i(TAG, "initLocalDeviceId myDeviceId:" + deviceId);
        }
    }

    public VConnectionInfo getLocalDeviceInfo() {
        return vConnectionInfo;
    }

    public ErrorCode startScanService(String serverId) {
        LinkLogger.d(TAG, "startScanService:" + serverId);
        createClientProxyIfNeed();
        clientProxy.registerCallback(linkCallback);
        return clientProxy.startScan(serverId);
    }

    public void cancelScanService(String serverId) {
        LinkLogger.i(TAG, "cancelScanService:" + serverId);
        createClientProxyIfNeed();
        clientProxy.cancelScan(serverId);
    }

    /**
     * Always returns SUCCESS: the connect is asynchronous and is skipped when the device is not
     * DISCONNECTED.
     */
    public ErrorCode connDevice(IDevice device, String extraInfo) {
        LinkLogger.i(TAG, "connDevice:" + device);
        if (device.getConnState() == ConnState.DISCONNECTED) {
            device.connAsync(extraInfo);
        }
        return ErrorCode.SUCCESS;
    }

    /**
     * Each device is first marked DISCONNECTED with ACCOUNT_CHANGE, so listeners see that reason
     * before the disconnect request goes out.
     */
    public void onAccountChange() {
        LinkLogger.e(TAG, "onAccountChange");
        for (IDevice device : mDevices) {
            device.updateConnState(ConnState.DISCONNECTED, ErrorCode.ACCOUNT_CHANGE, ConnAction.DISCONNECT);
            disconnectDevice(device);
        }
    }

    public List<IDevice> getDevices() {
        LinkLogger.d(TAG, "getDevices:" + mDevices);
        return mDevices;
    }

    public void init(final Config config) {
        this.config = config;
        // Runs off the caller's thread; the steps are ordered because initFoundDevice and the
        // hand-off proxy are handed the config after the service id and local id are set.
        getTaskExecutor().getInitTask().submit(new Runnable() {
            @Override
            public void run() {
                LinkLogger.i(TAG, "init run");
                setBaseServiceId(config.getServiceId());
                initLocalDeviceId();
                initFoundDevice(config);
                if (config.isNeedHandleOff()) {
                    if (null == handleOffProxy) {
                        handleOffProxy = new HandleOffProxy(LocalDeviceManager.this, config);
                        handleOffProxy.registerCallback(linkCallback);
                    }
                    handleOffProxy.initHandleOff();
                    // Seeds the device list with the devices the hand-off proxy already holds.
                    mDevices.addAll(handleOffProxy.getPreDeviceList());
                    LinkLogger.d(TAG, "init after getDevices:" + mDevices);
                }
                // Sent once all steps have run, including when initLocalDeviceId returned early
                // with no device id.
                DeviceLinkManager.getInstance().notifyInitSuccess();
            }
        });
    }

    public void setBaseServiceId(String baseServiceId) {
        this.baseServiceId = baseServiceId;
    }

    /**
     * Deduplicates by equals, so a device re-reported online does not appear twice.
     */
    public void addDevice(IDevice device) {
        LinkLogger.d("addDevice:" + device);
        try {
            if (!mDevices.contains(device)) {
                mDevices.add(device);
            }
        } catch (Exception e) {
            LinkLogger.w("addDevice exception:" + e);
        }
    }

    public void removeDevice(IDevice device) {
        LinkLogger.d("removeDevice:" + device);
        try {
            if (mDevices.contains(device)) {
                mDevices.remove(device);
            }
        } catch (Exception e) {
            LinkLogger.w("removeDevice exception:" + e);
        }
    }

    public void disconnectDevice(IDevice dev) {
        LinkLogger.i(TAG, "disconnectDevice:" + dev);
        if (null != dev) {
            dev.disconnect();
        } else {
            LinkLogger.e(TAG, "disconnectDevice device = null");
        }
    }

    public void ensureConnect(IDevice dev) {
        LinkLogger.i(TAG, "ensureConnect");
        if (null != serverProxy) {
            serverProxy.ensureConnect(dev);
        } else {
            LinkLogger.e(TAG, "ensureConnect serverProxy == null");
        }
    }

    public void rejectConnect(IDevice dev) {
        LinkLogger.i(TAG, "rejectConnect");
        if (null != serverProxy) {
            serverProxy.rejectConnect(dev);
        } else {
            LinkLogger.e(TAG, "rejectConnect serverProxy == null");
        }
    }

    public String getBaseServiceId() {
        return baseServiceId;
    }

    public String getLocalDeviceId() {
        return vConnectionInfo.getDeviceId();
    }

    /**
     * The values are captured on the first call; a call made before init has run caches null
     * fields, and later changes to the id or service id are not picked up.
     */
    public RemoteInfo getOriginRemoteInfo() {
        if (null == originRemoteInfo) {
            originRemoteInfo = new RemoteInfo();
            originRemoteInfo.setDeviceId(vConnectionInfo.getDeviceId());
            originRemoteInfo.setServiceId(baseServiceId);
        }
        return originRemoteInfo;
    }

    /**
     * Blocks the calling thread until the hand-off proxy reports a result or 10 seconds pass; with
     * no callback in time it returns UNKNOWN.
     */
    public ErrorCode sendDockMessage(String serviceId, int activityId, String msgContent, int targetType) {
        LinkLogger.d(TAG, "sendDockMessage activityId:" + activityId);
        if (null == handleOffProxy) {
            LinkLogger.e(TAG, "handleOffProxy = null,return error");
            return ErrorCode.NO_ACTION_OP;
        }
        // A one-element array lets the anonymous callback write the result, because captured
        // locals must be effectively final.
        final ErrorCode[] errorCodes = new ErrorCode[1];
        errorCodes[0] = ErrorCode.UNKNOWN;
        final CountDownLatch latch = new CountDownLatch(1);
        handleOffProxy.sendDockMessage(serviceId, activityId, msgContent, targetType, new OpCallback<Void, Void>() {
            @Override
            public void onFail(ErrorCode reason, Void aVoid) {
                LinkLogger.e(TAG, "onFail:" + reason);
                errorCodes[0] = reason;
                if (latch != null) {
                    try {
                        latch.countDown();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(Void aVoid) {
                LinkLogger.i(TAG, "onSuccess");
                errorCodes[0] = ErrorCode.SUCCESS;
                if (latch != null) {
                    try {
                        latch.countDown();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        try {
            // await returns false on timeout without throwing, leaving UNKNOWN in place; the catch
            // is reached only on interruption.
            latch.await(10000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            LinkLogger.e(TAG, "handleOffProxy sendDockMessage timeout!!");
        }
        return errorCodes[0];
    }

    public ErrorCode cancelDockMessage() {
        LinkLogger.d(TAG, "cancelDockMessage");
        if (null == handleOffProxy) {
            LinkLogger.e(TAG, "handleOffProxy = null,return error");
            return ErrorCode.NO_ACTION_OP;
        }
        return handleOffProxy.cancelDockMessage();
    }

    /**
     * Queued on the init executor; the intent is dropped with a warning if no hand-off proxy
     * exists, which happens when hand-off is disabled or init has not created it yet.
     */
    public void handleHandleOffIntent(final Intent intent) {
        getTaskExecutor().getInitTask().submit(new Runnable() {
            @Override
            public void run() {
                if (null == handleOffProxy) {
                    LinkLogger.w(TAG, "handleHandleOffIntent handleOffProxy = null,return");
                    return;
                }
                handleOffProxy.handleHandleOffIntent(intent);
            }
        });
    }

    /**
     * Releases the hand-off proxy when there is one and returns its result; the client proxy is
     * released only when there is no hand-off proxy, and DEVICE_NOT_INIT is returned when neither
     * exists.
     */
    public ErrorCode release() {
        if (null != handleOffProxy) {
            return handleOffProxy.release();
        }
        if (null != clientProxy) {
            return clientProxy.release();
        }
        return ErrorCode.DEVICE_NOT_INIT;
    }
}
