/*
 * Drives the client side of a link over ConnectBase: scanning for nearby devices, connecting to
 * one, opening a file channel by switching the transfer layer, and disconnecting. Scan hits from
 * both the ConnectBase scan callback and the FoundDeviceApi listener end in onFoundDevice, which
 * resolves a cached device and reports it to linkCallback. connectAsync stamps timeConnectBegin
 * and hands connectionCallback to the connection client. That client's callbacks then mark the
 * device connected or disconnected through the base proxy and record timing. init registers the
 * discovery and account listeners, and startScan blocks its caller until the scan start completes
 * or five seconds pass.
 */
package com.vivo.vsync.sdk.device;

import android.os.Build;

import com.vivo.aiengine.find.device.sdk.FoundDeviceApi;
import com.vivo.connect.AccountsUpdateCallback;
import com.vivo.connect.ConnectBase;
import com.vivo.connect.ConnectOptions;
import com.vivo.connect.ConnectionCallback;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.ConnectionResult;
import com.vivo.connect.SwitchLayerResult;
import com.vivo.connect.discovery.ScanCallback;
import com.vivo.connect.discovery.ScanInfo;
import com.vivo.connect.discovery.ScanOptions;
import com.vivo.connect.tasks.OnCompleteListener;
import com.vivo.connect.tasks.Task;
import com.vivo.vsync.sdk.ChannelDebugControl;
import com.vivo.vsync.sdk.Config;
import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.ScanLogger;
import com.vivo.vsync.sdk.channel.ChannelType;
import com.vivo.vsync.sdk.channel.OpCallback;
import com.vivo.vsync.sdk.track.TrackerUtil;
import com.vivo.vsync.sdk.util.ExecutorCache;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ConnBaseClientProxy extends ConnBaseBasicProxy implements IClientProxy {
    public static final String TAG = "ConnBaseClientProxy";
    /**
     * One shared callback instance receives the connection events for every device this proxy
     * connects, and each event is matched to its device by the device id string.
     */
    public ConnectionCallback connectionCallback = new ClientConnectionCallback(this);
    /**
     * Wall-clock start of the latest connectAsync call. onConnectionResult subtracts it to report
     * connect duration, so a second connect before a result overwrites the first start.
     */
    public long timeConnectBegin;

    public ConnBaseClientProxy(LocalDeviceManager localDeviceManager, Config config) {
        super(localDeviceManager, config);
    }

    /**
     * Both discovery paths end here. The device is looked up or created in DeviceCache by its id
     * together with this proxy, so repeated hits for one id reuse the same device object, and the
     * scan info is converted before being passed on.
     */
    final void onFoundDevice(ScanInfo scanInfo) {
        this.linkCallback.onScanCallback(DeviceCache.getInstance().getOrCreateDevice(scanInfo.getDeviceId(), this), ConnBaseUtil.transfer(scanInfo));
    }

    /**
     * Maps a raw connection state to an ErrorCode: 0 gives SUCCESS, 103 gives BLUETOOTH_DISABLE,
     * and any other value, e.g. 5, falls through to DEVICE_DISCONNECT.
     */
    public static ErrorCode transferConnState(int i) {
        if (i == 0) {
            return ErrorCode.SUCCESS;
        }
        if (i == 103) {
            return ErrorCode.BLUETOOTH_DISABLE;
        }
        return ErrorCode.DEVICE_DISCONNECT;
    }

    @Override
    public void cancelScan(String str) {
        LinkLogger.i(TAG, "cancelScan:" + str);
        ConnectBase.getConnectionClient(getContext()).stopScan(str);
    }

    @Override
    public void connectAsync(IDevice iDevice, String str) {
        LinkLogger.i(TAG, "connectAsync:" + this.config.getAcceptTimeout() + ",extra:" + str);
        // An accept timeout of 0 is replaced by 10000 and written back into the shared config, so
        // every later connect also uses 10000.
        if (this.config.getAcceptTimeout() == 0) {
            this.config.setAcceptTimeout(10000);
            LinkLogger.e(TAG, "connectAsync check accept timeout 10000");
        }
        this.timeConnectBegin = System.currentTimeMillis();
        ConnectOptions build = new ConnectOptions.Builder().setTransferMode(0).setDataAmount(0).setServiceId(iDevice.getBaseServiceId()).setAcceptTimeout(this.config.getAcceptTimeout()).setExtraInfo(str).build();
        // Build.MODEL is sent as the local name. The outcome arrives later, asynchronously, in
        // ClientConnectionCallback.onConnectionResult.
        ConnectBase.getConnectionClient(getContext()).connect(Build.MODEL, iDevice.getDeviceId(), build, this.connectionCallback);
    }

    @Override
    public void disconnectDevice(IDevice iDevice) {
        LinkLogger.i(TAG, "disconnectDevice:" + iDevice);
        ConnectBase.getConnectionClient(getContext()).disconnect(iDevice.getBaseServiceId(), iDevice.getDeviceId());
    }

    @Override
    public String getBaseServiceId() {
        return this.localDeviceManager.getBaseServiceId();
    }

    @Override
    public void init(Config config) {
        LinkLogger.d(TAG, "init");
        // Registers the FoundDeviceApi listener, a second source of found devices besides the scan
        // callback that startScan creates.
        FoundDeviceApi.create(getContext()).setResultListener(new FoundServiceListener(this));
        // The account listener is registered only when off handling is not needed and account
        // checking is on. Otherwise account changes never reach linkCallback.
        if (!config.isNeedHandleOff() && config.isCheckVivoAccount()) {
            LinkLogger.d(TAG, "init setAccountsUpdateCallback");
            ConnectBase.getConnectionClient(getContext()).setAccountsUpdateCallback(new AccountsUpdateListener(this));
        }
    }

    @Override
    public void openFileChannel(IDevice iDevice, OpCallback opCallback) {
        LinkLogger.i(TAG, "openFileChannel:" + iDevice);
        // The callback is queued before the layer switch is requested, so it is already registered
        // when the switch result arrives in onTransferLayerSwitched. Layer 1 here is the same
        // value that handler checks as the data amount.
        addWifiConnectOpCallback(opCallback);
        ConnectBase.getConnectionClient(getContext()).switchTransferLayer(iDevice.getBaseServiceId(), iDevice.getDeviceId(), 1);
    }

    @Override
    public ErrorCode release() {
        LinkLogger.d(TAG, "release");
        // Always reports SUCCESS, because the outcome of the release call is not checked.
        ConnectBase.getConnectionClient(getContext()).release();
        return ErrorCode.SUCCESS;
    }

    @Override
    public ErrorCode startScan(String sessionId) {
        LinkLogger.i(TAG, "startScan" + sessionId + ",isCheckVivoAccount:" + this.config.isCheckVivoAccount());
        DeviceScanCallback scanCallback = new DeviceScanCallback(this);
        ScanOptions build = new ScanOptions.Builder().setDeviceType(0).setStrategy(3).setScanMode(1).setCheckVivoAccount(this.config.isCheckVivoAccount()).build();
        // The latch and the one-slot array let the asynchronous completion listener hand its
        // result back to this blocking call.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final ErrorCode[] errorCodeArr = {ErrorCode.UNKNOWN};
        ConnectBase.getConnectionClient(getContext()).startScan(sessionId, build, scanCallback).addOnCompleteListener(new ScanStartListener(this, errorCodeArr, countDownLatch));
        try {
            // Waits at most 5000 ms. If completion comes late, or the wait ends in an exception,
            // the slot still holds UNKNOWN and that value is returned.
            countDownLatch.await(5000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinkLogger.i(TAG, "startScan result:" + errorCodeArr[0]);
        return errorCodeArr[0];
    }

    /**
     * Forwards FoundDeviceApi service hits to the proxy on the listener's own thread, unlike
     * DeviceScanCallback, which posts its hits to an executor.
     */
    public static class FoundServiceListener extends FoundDeviceApi.ScanResultListener {
        public final ConnBaseClientProxy clientProxy;

        public FoundServiceListener(ConnBaseClientProxy connBaseClientProxy) {
            this.clientProxy = connBaseClientProxy;
        }

        @Override
        public void onFoundService(ScanInfo scanInfo) {
            super.onFoundService(scanInfo);
            LinkLogger.d(ConnBaseClientProxy.TAG, "found service " + scanInfo);
            this.clientProxy.onFoundDevice(scanInfo);
        }
    }

    /**
     * Turns ConnectBase account updates into linkCallback.onAccountChange. The account list and
     * the flag are not used.
     */
    public static class AccountsUpdateListener implements AccountsUpdateCallback {
        public final ConnBaseClientProxy clientProxy;

        public AccountsUpdateListener(ConnBaseClientProxy connBaseClientProxy) {
            this.clientProxy = connBaseClientProxy;
        }

        @Override
        public void onAccountsUpdated(List<String> list, boolean z) {
            LinkLogger.w(ConnBaseClientProxy.TAG, "onAccountsUpdated");
            if (this.clientProxy.linkCallback != null) {
                this.clientProxy.linkCallback.onAccountChange();
            } else {
                LinkLogger.w(ConnBaseClientProxy.TAG, "onAccountsUpdated linkCallback= null");
            }
        }
    }

    public static class DeviceScanCallback implements ScanCallback {
        public final ConnBaseClientProxy clientProxy;

        public DeviceScanCallback(ConnBaseClientProxy connBaseClientProxy) {
            this.clientProxy = connBaseClientProxy;
        }

        @Override
        public void onFound(String str, ScanInfo scanInfo) {
            ScanLogger.i(ConnBaseClientProxy.TAG, "onFound:" + str + ", scanInfo:" + scanInfo.toString());
            // Found devices are handed to the shared callback executor instead of being handled on
            // the scanner's calling thread.
            ExecutorCache.getInstance().getCallbackExecutor().submit(new FoundDeviceTask(this, scanInfo));
        }

        @Override
        public void onLost(String str) {
            LinkLogger.i(ConnBaseClientProxy.TAG, "onLost" + str);
            // Lost devices are reported directly on the calling thread, after being looked up by
            // id in DeviceCache.
            this.clientProxy.linkCallback.onDeviceLost(DeviceCache.getInstance().getDeviceById(str));
        }
    }

    /**
     * Carries one ScanInfo to onFoundDevice when the executor runs it.
     */
    public static class FoundDeviceTask implements Runnable {
        public final DeviceScanCallback scanCallback;

        public final ScanInfo scanInfo;

        public FoundDeviceTask(DeviceScanCallback deviceScanCallback, ScanInfo scanInfo) {
            this.scanCallback = deviceScanCallback;
            this.scanInfo = scanInfo;
        }

        @Override
        public void run() {
            this.scanCallback.clientProxy.onFoundDevice(this.scanInfo);
        }
    }

    /**
     * Writes the scan-start outcome into the shared codes slot, then releases the waiting
     * startScan.
     */
    public static class ScanStartListener implements OnCompleteListener<Void> {
        public final ConnBaseClientProxy clientProxy;

        public final ErrorCode[] codes;

        public final CountDownLatch countDownLatch;

        public ScanStartListener(ConnBaseClientProxy connBaseClientProxy, ErrorCode[] errorCodeArr, CountDownLatch countDownLatch) {
            this.clientProxy = connBaseClientProxy;
            this.codes = errorCodeArr;
            this.countDownLatch = countDownLatch;
        }

        @Override
        public void onComplete(Task<Void> task) {
            LinkLogger.i("startScan onComplete:" + task.isComplete());
            try {
                int errorCode = task.getErrorCode();
                LinkLogger.i(ConnBaseClientProxy.TAG, "startScan onComplete errorCode:" + errorCode);
                // Codes 0 and 106 both count as SUCCESS and 103 as BLUETOOTH_DISABLE. Any other
                // code leaves the slot at UNKNOWN, e.g. 104 yields UNKNOWN.
                if (errorCode == 0) {
                    this.codes[0] = ErrorCode.SUCCESS;
                } else if (errorCode == 103) {
                    this.codes[0] = ErrorCode.BLUETOOTH_DISABLE;
                } else if (errorCode == 106) {
                    this.codes[0] = ErrorCode.SUCCESS;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LinkLogger.e(ConnBaseClientProxy.TAG, "startScan onComplete exception", e);
            }
            // The count-down runs even when reading the error code threw, so in that case
            // startScan does not wait the full 5000 ms.
            if (this.countDownLatch != null) {
                try {
                    this.countDownLatch.countDown();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public static class ClientConnectionCallback implements ConnectionCallback {
        public final ConnBaseClientProxy clientProxy;

        public ClientConnectionCallback(ConnBaseClientProxy connBaseClientProxy) {
            this.clientProxy = connBaseClientProxy;
        }

        @Override
        public void onConnectionInitiated(String str, ConnectionInfo connectionInfo) {
            LinkLogger.i(ConnBaseClientProxy.TAG, "onConnectionInitiated:" + str + "," + connectionInfo);
            // Stores the converted connection info on the cached device, then accepts payloads for
            // the configured service id.
            DeviceCache.getInstance().getDeviceById(str).setConnectInfo(ConnBaseUtil.transfer(connectionInfo));
            this.clientProxy.acceptPayloadListener(str, this.clientProxy.config.getServiceId());
        }

        @Override
        public void onTransferLayerSwitched(String str, SwitchLayerResult switchLayerResult) {
            LinkLogger.w(ConnBaseClientProxy.TAG, "onTransferLayerSwitched:" + str + ",Status\uff1a" + switchLayerResult.getStatus() + ",data_amount\uff1a" + switchLayerResult.getDataAmount());
            // A switch counts only if it reports data amount 1, the layer openFileChannel
            // requests, together with a connected status. Any other switch is only logged.
            if (switchLayerResult.getDataAmount() == 1 && ConnBaseUtil.isConnect(switchLayerResult.getStatus())) {
                this.clientProxy.dispatchWifiConnectSuccess(ChannelType.File);
            }
        }

        @Override
        public void onConnectionResult(String str, ConnectionResult connectionResult) {
            LinkLogger.i(ConnBaseClientProxy.TAG, "onConnectionResult:" + connectionResult.getStatus());
            ChannelDebugControl.getInstance().addDebugMsg(100, "\u8fde\u63a5\u7ed3\u679c:" + connectionResult.getStatus());
            IDevice deviceById = DeviceCache.getInstance().getDeviceById(str);
            // Statuses 0 and 201 both count as success, and 202 is logged without any state
            // change. Every other status marks the device disconnected with CONNECT_FAIL and
            // tracks the converted error code.
            if (connectionResult.getStatus() == 0 || connectionResult.getStatus() == 201) {
                // The function code is sent before the device is marked connected.
                this.clientProxy.sendFunctionCode(str);
                this.clientProxy.setConnectSuccess(deviceById, ConnAction.DO_CONNECT_SUCCESS);
                long currentTimeMillis = System.currentTimeMillis();
                // connectedTime is kept for onDisconnected, which reports how long the link
                // lasted. The connect duration is measured from timeConnectBegin, e.g. a begin of
                // 1000 and a result at 3500 tracks 2500 ms.
                this.clientProxy.connectedTime = System.currentTimeMillis();
                TrackerUtil.trackBleConnectSuccess(currentTimeMillis - this.clientProxy.timeConnectBegin);
            } else if (connectionResult.getStatus() == 202) {
                LinkLogger.i(ConnBaseClientProxy.TAG, "onConnectionResult 202 do nothing");
            } else {
                this.clientProxy.setDisconnect(deviceById, ErrorCode.CONNECT_FAIL, ConnAction.CONNECT_FAIL);
                TrackerUtil.trackBleConnectFail(ConnBaseUtil.transfer(connectionResult.getStatus()).getCode());
            }
        }

        @Override
        public void onDisconnected(String str, int i) {
            LinkLogger.i(ConnBaseClientProxy.TAG, "onDisconnected:" + str + ",channel:" + i);
            IDevice deviceById = DeviceCache.getInstance().getDeviceById(str);
            // Channel 0 disconnects the whole device and tracks how long it was connected. Channel
            // 1 only marks the wifi layer disconnected and leaves the device state alone. Any
            // other channel is only logged.
            if (i == 0) {
                this.clientProxy.setDisconnect(deviceById, ErrorCode.UNKNOWN, ConnAction.DISCONNECT);
                TrackerUtil.trackDisconnect(System.currentTimeMillis() - this.clientProxy.connectedTime);
            } else if (i == 1) {
                this.clientProxy.wifiConnState = ConnState.DISCONNECTED;
            } else {
                LinkLogger.e(ConnBaseClientProxy.TAG, "onDisconnected unSupport channel:" + str + ",channel:" + i);
            }
        }
    }
}
