/*
 * Runs the server side of a ConnectBase link: it advertises the local service, receives incoming
 * connection requests, and reports connection outcomes to the link layer inherited from
 * ConnBaseBasicProxy. The single mConnectionCallback is registered in the constructor and passed
 * again to startAdvertising, so one object handles requests, results, disconnects and
 * transfer-layer switches. An incoming request is either accepted at once or handed to
 * linkCallback for interception, depending on config.isEnsureConnect(). A file channel is opened
 * by asking for a transfer-layer switch, and its outcome arrives later in onTransferLayerSwitched.
 */
package com.vivo.vsync.sdk.device;

import android.os.Build;

import com.vivo.connect.ConnectBase;
import com.vivo.connect.ConnectionCallback;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.ConnectionResult;
import com.vivo.connect.SwitchLayerResult;
import com.vivo.connect.discovery.AdvertiseOptions;
import com.vivo.connect.tasks.OnCompleteListener;
import com.vivo.connect.tasks.Task;
import com.vivo.vsync.sdk.Config;
import com.vivo.vsync.sdk.DeviceLinkManager;
import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.channel.ChannelType;
import com.vivo.vsync.sdk.channel.IServerProxy;
import com.vivo.vsync.sdk.channel.OpCallback;
import com.vivo.vsync.sdk.util.JsonUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ConnBaseServerProxy extends ConnBaseBasicProxy implements IServerProxy {
	public static final String TAG = "ConnBaseServerProxy";
	/**
	 * Starts as the local base service id and is replaced by the id passed to startAdvertise, but
	 * the callback registration in the constructor keeps the original id.
	 */
	public String serviceId;
    /**
     * Supplies the service id used for accept and reject and the isEnsureConnect flag read when a
     * request arrives.
     */
    public Config config;

	public ConnBaseServerProxy(LocalDeviceManager localDeviceManager, Config config) {
        super(localDeviceManager, config);
        this.serviceId = localDeviceManager.getBaseServiceId();
        this.config = config;
        LinkLogger.i(TAG, "ConnBaseServerProxy:" + serviceId);
        // mConnectionCallback is already set here because field initializers run after super()
        // returns and before the rest of the constructor body.
        ConnectBase.getConnectionClient(getContext()).setConnectionCallback(serviceId, mConnectionCallback);
    }

	/**
	 * 关闭连接
	 */
	@Override
	public void disconnectDevice(IDevice device) {
		LinkLogger.i(TAG, "disconnectDevice:" + device);
		// Disconnects under the device's own base service id, not this proxy's serviceId.
		ConnectBase.getConnectionClient(getContext())
				.disconnect(device.getBaseServiceId(), device.getDeviceId());
	}

	@Override
	public void ensureConnect(IDevice device) {
		LinkLogger.i(TAG, "ensureConnect:" + device);
		// Performs the accept step that onConnectionInitiated skips when config.isEnsureConnect()
		// is true, so the request can be accepted later.
		acceptPayloadListener(device.getDeviceId(), device.getBaseServiceId());
	}

    @Override
    public String getBaseServiceId() {
        return localDeviceManager.getBaseServiceId();
    }

    /**
     * 同意建立wifi连接
     */
    @Override
	public void openFileChannel(IDevice device, OpCallback cb) {
		LinkLogger.i(TAG, "openFileChannel:" + device);
		// The callback is stored before the switch is requested so it is already registered when
		// onTransferLayerSwitched dispatches the result.
		addWifiConnectOpCallback(cb);
		ConnectBase.getConnectionClient(getContext())
				.switchTransferLayer(device.getBaseServiceId(),device.getDeviceId(),
						1);
	}


    @Override
    public void rejectConnect(IDevice device) {
        LinkLogger.i(TAG, "rejectConnection:" + device);
        // Rejects under config.getServiceId(), matching the id used when a request is accepted.
        ConnectBase.getConnectionClient(getContext()).rejectConnection(config.getServiceId(),device.getDeviceId());
    }

    /**
	 * 开启广播
	 */
	@Override
	public ErrorCode startAdvertise(AdvertiseConfig config){
        LinkLogger.i(TAG, "startAdvertise:" + config);
        serviceId = config.serviceId;
        // The latch and the one-element array let the completion listener hand its result back to
        // this waiting call; the result stays UNKNOWN unless the listener sets it.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final ErrorCode[] errorCode = {ErrorCode.UNKNOWN};
        AdvertiseOptions advertiseOptions =  new AdvertiseOptions.Builder()
                .setDeviceType(0)
				.setStrategy(3)
                .setAdvertiseInterval(1600)
                .setNeedWakeUp(true)
                .setAdvertiseTimeOut(config.timeout)
                .setScreenOffEnable(config.screenOffEnable)
                .build();

        ConnectBase.getConnectionClient(getContext())
                .startAdvertising(android.os.Build.MODEL, serviceId, advertiseOptions, mConnectionCallback)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        int error = task.getErrorCode();
                        LinkLogger.i(TAG, "startAdvertise onComplete errorCode:" + error);
                        // Maps the task code: 0 and 104 give SUCCESS and 103 gives
                        // BLUETOOTH_DISABLE; any other code, for example 5, leaves UNKNOWN.
                        if (error == 0) {
                            //广播成功
                            errorCode[0] = ErrorCode.SUCCESS;
                        } else if (error == 103) {
                            //蓝牙开关关闭
                            errorCode[0] = ErrorCode.BLUETOOTH_DISABLE;
                        } else if (error == 104) {
							errorCode[0] = ErrorCode.SUCCESS;
                        }
                        if (countDownLatch != null) {
                            try {
                                countDownLatch.countDown();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

        try {
            // Blocks the caller for up to 5000 ms; on timeout or interruption the current value is
            // returned, so a late success still reports UNKNOWN.
            countDownLatch.await(
                    5000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinkLogger.i(TAG, "startAdvertise result:" + errorCode[0]);
        return errorCode[0];
    }

    @Override
    public void stopAdvertise(String serviceId){
        LinkLogger.i(TAG, "stopAdvertise serviceId:" + serviceId);
        ConnectBase.getConnectionClient(getContext()).stopAdvertising(serviceId);
    }

    /**
     * Shared by connection setup and advertising; every handler resolves the device by its
     * deviceId.
     */
    public ConnectionCallback mConnectionCallback = new ConnectionCallback() {

        /**
         * 接收到客户端的连接请求
         * @param deviceId 客户端的唯一标识
         * @param connectionInfo 连接建立需要的数据
         */
        @Override
        public void onConnectionInitiated(String deviceId, ConnectionInfo connectionInfo) {
            try {
                LinkLogger.i(TAG, "onConnectionInitiated:" + deviceId + ",connectionInfo:" + connectionInfo);
                if (linkCallback != null) {
                    // The device is fetched or created in the shared cache and given its connect
                    // info before linkCallback sees it.
                    VConnectionInfo vConnectionInfo = ConnBaseUtil.transfer(connectionInfo);
                    IDevice device = DeviceCache.getInstance().getOrCreateDevice(deviceId, ConnBaseServerProxy.this);
                    device.setConnectInfo(vConnectionInfo);
					linkCallback.onDeviceConnecting(device, ConnAction.REMOTE_DO_CONNECT_REQUEST);
					//增加保底连接功能
					if (config.isEnsureConnect()) {
						LinkLogger.w(TAG, "onConnectionInitiated isEnsureConnect");
						linkCallback.onInterceptConnect(device);
					} else {
					    acceptPayloadListener(deviceId, config.getServiceId());
                    }
				} else {
                    LinkLogger.w(TAG, "onConnectionInitiated linkCallback = null");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while handling the request is reported as a logic error rather
                // than propagated to ConnectBase.
                DeviceLinkManager.getInstance().notifyLogicError();
            }
        }

        /**
         * 连接结果的回调
         * @param deviceId 客户端的唯一标识
         * @param connectionResult 连接结果
         */
        @Override
        public void onConnectionResult(String deviceId, ConnectionResult connectionResult) {
            LinkLogger.i(TAG, "onConnectionResult device：" + deviceId + "," + JsonUtil.toJSONString(connectionResult));
            ErrorCode errorCode = ConnBaseClientProxy.transferConnState(connectionResult.getStatus());

            if (errorCode == ErrorCode.SUCCESS) {
                // On success the function code is sent before the device is marked connected.
                sendFunctionCode(deviceId);
                IDevice device = getDeviceById(deviceId);
                setConnectSuccess(device, ConnAction.DO_CONNECT_SUCCESS);
            } else {
                IDevice device = getDeviceById(deviceId);
                // Any non-success status is converted to an ErrorCode and ends the link with
                // CONNECT_FAIL.
                setDisconnect(device, errorCode, ConnAction.CONNECT_FAIL);
            }
        }

        /**
         * 断开连接的回调
         * @param deviceId 客户端的唯一标识
         * @param i status 错误码
         */
        @Override
        public void onDisconnected(String deviceId, int i) {
            LinkLogger.i(TAG, "onDisconnected:" + deviceId + ",i:" + i);
            ErrorCode errorCode = ConnBaseClientProxy.transferConnState(i);
            IDevice device = getDeviceById(deviceId);
            // Every disconnect, whatever its status, is reported with the CONNECT_FAIL action and
            // the mapped error.
            setDisconnect(device, errorCode, ConnAction.CONNECT_FAIL);
        }

        @Override
        public void onTransferLayerSwitched(String deviceId, SwitchLayerResult switchLayerResult) {
            LinkLogger.i(TAG, "onTransferLayerSwitched：" + deviceId + ", switchLayerResult:" + switchLayerResult.getStatus() + ",amount:" + switchLayerResult.getDataAmount());
            // A failed switch reports wifi failure with the mapped status; on success a data
            // amount of 1 opens a File channel, and any other amount, such as 0 or 2, opens a
            // Message channel.
            if (!ConnBaseUtil.isConnect(switchLayerResult.getStatus())) {
                dispatchWifiConnectFail(ConnBaseClientProxy.transferConnState(switchLayerResult.getStatus()));
            } else if (switchLayerResult.getDataAmount() == 1) {
				dispatchWifiConnectSuccess(ChannelType.File);
            } else {
				dispatchWifiConnectSuccess(ChannelType.Message);
            }
        }
    };

}
