/*
 * Bridges the device-link layer to a hand-off SDK. It logs in to the SDK service, asks remote
 * devices to launch (dock) an app, carries small messages and files, and reports connection and
 * online-status changes through the base proxy. initHandleOff registers the listeners, then blocks
 * for up to 5 seconds on a latch that the login callbacks release. sendDockMessage queues
 * OpCallbacks in dockStatusCallbacks, and onDockStatusListener drains them. Data goes over Wi-Fi
 * P2P when that channel is connected, and otherwise through the iDataIoControl captured in
 * onAppConnected; sendFile writes through the Wi-Fi P2P control that openFileChannel's connection
 * supplies.
 */
package com.vivo.vsync.sdk.device;

import android.content.Intent;
import android.text.TextUtils;

import com.vivo.handoff.appsdk.HandOffAppSdk;
import com.vivo.handoff.appsdk.IAppSdk;
import com.vivo.handoff.appsdk.device.io.IDataIoControl;
import com.vivo.handoff.appsdk.entity.AppHandOffInfo;
import com.vivo.handoff.appsdk.entity.LoginInfo;
import com.vivo.handoff.appsdk.entity.ReadResult;
import com.vivo.handoff.appsdk.entity.SendResult;
import com.vivo.handoff.appsdk.listener.HandOffAppListener;
import com.vivo.handoff.appsdk.listener.RemoteDeviceOnlineStatusListener;
import com.vivo.handoff.appsdk.listener.SmallDataReadCallback;
import com.vivo.handoff.appsdk.listener.WiFip2pConnectListener;
import com.vivo.handoff.connectbase.connect.device.io.IWiFip2pIoControl;
import com.vivo.handoff.connectbase.connect.device.wifip2p.IWiFip2pConnect;
import com.vivo.handoff.service.aidl.HandoffDevice;
import com.vivo.handoff.service.aidl.HandoffMsg;
import com.vivo.vsync.sdk.Config;
import com.vivo.vsync.sdk.DeviceLinkManager;
import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.channel.ChannelType;
import com.vivo.vsync.sdk.channel.OpCallback;
import com.vivo.vsync.sdk.channel.ProcessFile;
import com.vivo.vsync.sdk.channel.RemoteInfo;
import com.vivo.vsync.sdk.track.TrackerUtil;
import com.vivo.vsync.sdk.util.Util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Extends ConnBaseBasicProxy, whose wifiConnState, linkCallback, localDeviceManager and config
 * fields, and whose setDisconnect, onReceiveData and dispatchWifiConnect methods, this class
 * drives from SDK callbacks.
 */
public class HandleOffProxy extends ConnBaseBasicProxy {
	public static final String TAG = "HandleOffProxy";

	/**
	 * Small-data channel taken from onAppConnected. sendDataImp falls back to it when Wi-Fi P2P is
	 * not connected, and each new app connection replaces it.
	 */
	public IDataIoControl iDataIoControl;
	// 接力初始化状态
	public boolean isHandOffClientInit = false;
	/**
	 * Dock requests waiting for their outcome. Every branch of onDockStatusListener except 30101
	 * notifies all of them and then clears the list, so one status settles every pending request
	 * at once. Copy-on-write lets the SDK thread iterate while sendDockMessage adds entries.
	 */
	public CopyOnWriteArrayList<OpCallback> dockStatusCallbacks = new CopyOnWriteArrayList<>();
	/**
	 * One-element holder for the last login result written by the login callbacks: SUCCESS or
	 * HANDLE_OFF_LOGIN_FAIL.
	 */
	public ErrorCode[] initOffErrorCodes = new ErrorCode[1];
	/**
	 * Created by initHandleOff before it waits and set to null afterwards. The login callbacks
	 * count it down only when it is non-null, so a login result that arrives outside that window
	 * releases nothing.
	 */
	public CountDownLatch loginCountDownLatch;
	/**
	 * Base service id captured at construction and passed to the SDK builder in initHandleOff.
	 */
	public String serviceId;

	public HandleOffProxy(LocalDeviceManager localDeviceManager, Config config) {
		super(localDeviceManager, config);
		serviceId = localDeviceManager.getBaseServiceId();
	}

	/**
	 * Runs String.format before logging, so info must be a valid format string; args beyond its
	 * specifiers are ignored.
	 */
	final void debug(String info, Object... args) {
		String realInfo = String.format(info, args);
		LinkLogger.d(TAG, realInfo);
	}

	/**
	 * Listener given to the SDK builder in initHandleOff. It maps SDK connection, dock and login
	 * events onto the base proxy's connect and disconnect handling and onto the pending dock
	 * callbacks.
	 */
	public HandOffAppListener mAppHandOffListener = new HandOffAppListener() {

		@Override
		public void onAppConnectFailed(AppHandOffInfo appHandOffInfo, int errorCode, String errorStr) {
			super.onAppConnectFailed(appHandOffInfo, errorCode, errorStr);
			LinkLogger.i(TAG, "onAppConnectFailed:" + errorCode + ",errorString:" + errorStr);
			debug(" onAppConnectFailed== handoff: %s", appHandOffInfo.toString());
			// Looks the device up by id and reports it with the CONNECT_FAIL action rather than
			// DISCONNECT.
			setDisconnect(getDeviceById(appHandOffInfo.getDeviceId()), ErrorCode.HANDLE_OFF_FAIL, ConnAction.CONNECT_FAIL);
		}

		@Override
		public void onAppConnected(AppHandOffInfo appHandOffInfo) {
			LinkLogger.i(TAG, "onAppConnected:" + appHandOffInfo);
			// Stored before the null check, so a null control still replaces the previous one.
			iDataIoControl = appHandOffInfo.getDataIoControl();
			String deviceId = appHandOffInfo.getDeviceId();
			if (iDataIoControl == null) {
				LinkLogger.e(TAG, "onAppConnected mISmallDataIoControl == null");
				// Without a data channel the connection cannot carry messages, so it is reported
				// as a logic error and the device is never marked connected.
				DeviceLinkManager.getInstance().notifyLogicError();
				return;
			}
			// Routes incoming small messages to smallDataReadCallback, which forwards HandoffMsg
			// payloads to onReceiveData.
			iDataIoControl.setReadListener(smallDataReadCallback);
			HandoffDevice handOffDevice = appHandOffInfo.getHandoffDevice();
			if (handOffDevice == null) {
				LinkLogger.e(TAG, "onAppConnected handOffDevice = null!");
				// Returning here leaves the read listener installed but skips setConnectSuccess,
				// so no connect notification is sent.
				return;
			}
			IDevice device = DeviceCache.getInstance().getOrCreateDevice(deviceId, HandleOffProxy.this);
			// The function code goes out and the name and type are filled in before
			// setConnectSuccess tells listeners about the connection.
			sendFunctionCode(deviceId);
			supplementInfo(device, handOffDevice);
			setConnectSuccess(device, ConnAction.DO_CONNECT_SUCCESS);
		}

		@Override
		public void onAppDisconnected(AppHandOffInfo appHandOffInfo, int errorCode, String errorStr) {
			debug(" onAppDisconnected== handoff: %s,errorCode: %s,errorStr: %s", appHandOffInfo.toString(), errorCode, errorStr);
			ErrorCode errorCodeRet = ErrorCode.UNKNOWN;
			ConnAction connAction = ConnAction.DEFAULT;

			// Codes 3 and 4 map to USER_DISCONNECT, and 5 and 6 map to DISCONNECT, each with its
			// own error code. Any other value, for example 7, falls through to
			// HANDLE_OFF_DISCONNECT with DISCONNECT.
			if (errorCode == 6) {
				// 对端应用软开关关闭
				errorCodeRet = ErrorCode.REMOTE_APP_OFF;
				connAction = ConnAction.DISCONNECT;
			} else if (errorCode == 5) {
				// 对端设备关闭
				errorCodeRet = ErrorCode.REMOTE_DEVICE_OFF;
				connAction = ConnAction.DISCONNECT;
			} else if (errorCode == 4) {
				// 远程接力用户断开连接
				errorCodeRet = ErrorCode.REMOTE_USER_DISCONNECT;
				connAction = ConnAction.USER_DISCONNECT;
			} else if (errorCode == 3) {
				// 本端用户断开连接
				errorCodeRet = ErrorCode.LOCAL_DISCONNECT;
				connAction = ConnAction.USER_DISCONNECT;
			} else {
				errorCodeRet = ErrorCode.HANDLE_OFF_DISCONNECT;
				connAction = ConnAction.DISCONNECT;
			}
			setDisconnect(getDeviceById(appHandOffInfo.getDeviceId()), errorCodeRet, connAction);
		}

		@Override
		public void onDockStatusListener(String deviceId, int sequence, int dockStatus, String reasonStr) {
			super.onDockStatusListener(deviceId, sequence, dockStatus, reasonStr);
			debug(" onDockStatusListener== dockDeviceID: %s sequence: %s dockStatus: %s reasonStr: %s", deviceId, sequence, dockStatus, reasonStr);
			// Status 30100 resolves all pending dock callbacks with success. 30101 only notifies
			// linkCallback and leaves pending callbacks queued. 30103 fails them with
			// HANDLE_OFF_ERROR_DOCK_APP_NONE_EXISTENT, and any other status fails them with
			// HANDLE_OFF_FAIL.
			if (dockStatus == 30100) {
				LinkLogger.d(TAG, "onDockStatusListener send dock success");
				Iterator<OpCallback> iterator = dockStatusCallbacks.iterator();
				while (iterator.hasNext()) {
					OpCallback opCallback = iterator.next();
					opCallback.onSuccess(null);
				}
				// Cleared so the next dock request starts from an empty list.
				dockStatusCallbacks.clear();
			} else if (dockStatus == 30101) {
				// The dock pulled this app up; queued callbacks stay in place for a later status.
				linkCallback.onAppPullUpByDock();
			} else if (dockStatus == 30103) {
				Iterator<OpCallback> iterator = dockStatusCallbacks.iterator();
				while (iterator.hasNext()) {
					OpCallback opCallback = iterator.next();
					opCallback.onFail(ErrorCode.HANDLE_OFF_ERROR_DOCK_APP_NONE_EXISTENT, null);
				}
				dockStatusCallbacks.clear();
			} else {
				Iterator<OpCallback> iterator = dockStatusCallbacks.iterator();
				while (iterator.hasNext()) {
					OpCallback opCallback = iterator.next();
					opCallback.onFail(ErrorCode.HANDLE_OFF_FAIL, null);
				}
				dockStatusCallbacks.clear();
			}
		}

		@Override
		public void onLoginServiceSuccess(LoginInfo loginInfo) {
			LinkLogger.i(TAG, "onLoginServiceSuccess:" + loginInfo);
			// The result and the flag are written before the latch is released, so the thread
			// waiting in initHandleOff sees them once await returns.
			initOffErrorCodes[0] = ErrorCode.SUCCESS;
			setHandOffClientInit(true);
			if (loginCountDownLatch != null) {
				try {
					loginCountDownLatch.countDown();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onLoginServiceFailed(int errCode) {
			LinkLogger.e(TAG, "onLoginServiceFailed:" + errCode);
			// Failure also releases the latch, so initHandleOff stops waiting before its 5 s
			// timeout.
			initOffErrorCodes[0] = ErrorCode.HANDLE_OFF_LOGIN_FAIL;
			setHandOffClientInit(false);
			if (loginCountDownLatch != null) {
				try {
					loginCountDownLatch.countDown();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onServiceDisconnect() {
			LinkLogger.e(TAG, "onServiceDisconnect");
			// Clearing the flag makes the next sendDockMessage run initHandleOff again; current
			// links are then reported through onLocalDisconnect with LOCAL_DISCONNECT.
			setHandOffClientInit(false);
			onLocalDisconnect(ErrorCode.LOCAL_DISCONNECT);
		}

		@Override
		public void onServiceDisconnectApp(int errorCode, String errorStr) {
			LinkLogger.e(TAG, "onServiceDisconnectApp\uff1a" + errorCode + "," + errorStr);
			// Handled the same way as onServiceDisconnect; the SDK's code and string are only
			// logged.
			setHandOffClientInit(false);
			onLocalDisconnect(ErrorCode.LOCAL_DISCONNECT);
		}
	};

	/**
	 * Called from the SDK callbacks, initHandleOff and handleHandleOffIntent. sendDockMessage
	 * reads the flag to decide whether it must log in first.
	 */
	public void setHandOffClientInit(boolean handOffClientInit) {
		LinkLogger.d(TAG, "setHandOffClientInit:" + handOffClientInit);
		this.isHandOffClientInit = handOffClientInit;
	}

	/**
	 * Copies the SDK device's name and its mapped device type onto the cached IDevice.
	 */
	final void supplementInfo(IDevice device, HandoffDevice handoffDevice) {
		VConnectionInfo connectionInfo = new VConnectionInfo();
		connectionInfo.setSelfAvatarUrl(handoffDevice.selfAvatarUrl);
		connectionInfo.setIpString(handoffDevice.remoteIp);
		connectionInfo.setEndPointName(handoffDevice.deviceName);
		device.setName(handoffDevice.deviceName);
		device.setDeviceType(transferDeviceType(handoffDevice.deviceType));
	}

	/**
	 * Maps the SDK's numeric type: 241 gives PHONE, 242 gives PAD, and any other value, such as 0,
	 * gives UNKNOWN.
	 */
	public static DeviceType transferDeviceType(int deviceType) {
		if (deviceType == 241) {
			return DeviceType.PHONE;
		}
		if (deviceType == 242) {
			return DeviceType.PAD;
		}
		return DeviceType.UNKNOWN;
	}

	@Override
	public void disconnectDevice(IDevice device) {
		LinkLogger.w(TAG, "disconnectDevice");
		// Disconnects through the SDK without passing the device argument.
		HandOffAppSdk.getInstance().disconnectHandOff();
	}

	@Override
	public ErrorCode release() {
		LinkLogger.d(TAG, "release");
		// Reports SUCCESS whatever the SDK release does.
		HandOffAppSdk.getInstance().release();
		return ErrorCode.SUCCESS;
	}

	/**
	 * Wraps the SDK's current hand-off device list in IDevice objects, creating cache entries as
	 * needed. A null or empty SDK list yields a new empty list, never null.
	 */
	public List<IDevice> getPreDeviceList() {
		List<HandoffDevice> handoffDeviceList = HandOffAppSdk.getInstance().getHandOffDeviceList();
		List<IDevice> deviceList = new ArrayList<>();
		if (handoffDeviceList == null || handoffDeviceList.size() == 0) {
			return deviceList;
		} else {
			for (HandoffDevice handoffDevice : handoffDeviceList) {
				IDevice device = DeviceCache.getInstance().getOrCreateDevice(handoffDevice.deviceId, this);
				supplementInfo(device, handoffDevice);
				deviceList.add(device);
			}
		}
		return deviceList;
	}

	public ErrorCode initHandleOff() {
		LinkLogger.i(TAG, "initHandleOff");
		// An SDK that is already initialised short-circuits here, so the listeners and the
		// hand-off type are not applied again.
		if (HandOffAppSdk.getInstance().isInit()) {
			LinkLogger.w(TAG, "initHandleOff has init");
			return ErrorCode.SUCCESS;
		}
		HandOffAppSdk.getInstance().setRemoteDeviceOnlineStatusListener(remoteDeviceOnlineStatusListener);
		IAppSdk.AppSdkBuilder builder = IAppSdk.AppSdkBuilder.newBuilder(getContext())
				.setHandOffListener(mAppHandOffListener).setWiFip2pConnectListener(wiFip2pConnectListener)
				.setServiceId(serviceId);
		// Channel type 1 maps to hand-off type 2, 2 maps to 3, and anything else, for example 0,
		// maps to 1.
		if (config.getHandleOffChannelType() == 1) {
			builder.setHandOffType(2);
		} else if (config.getHandleOffChannelType() == 2) {
			builder.setHandOffType(3);
		} else {
			builder.setHandOffType(1);
		}
		// The init result is only logged; the outcome is decided by isInit() after the wait.
		boolean initStatus = HandOffAppSdk.getInstance().init(builder);
		// If login completes before this latch exists, countDown is skipped and the await below
		// runs to its timeout; the isInit() check afterwards still decides the result.
		if (loginCountDownLatch == null) {
			loginCountDownLatch = new CountDownLatch(1);
		}
		try {
			// Blocks the caller for up to 5000 ms. The boolean returned by await is discarded, so
			// a timeout and a release are treated alike.
			loginCountDownLatch.await(5000L, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set to null so login callbacks outside an init attempt do not count down a stale latch.
		loginCountDownLatch = null;
		LinkLogger.d(TAG, "initHandleOff initStatus: " + initStatus);
		// Success is read from the SDK itself rather than from initOffErrorCodes, and the local
		// flag is set to match.
		if (HandOffAppSdk.getInstance().isInit()) {
			LinkLogger.w(TAG, "initHandleOff 2 has init");
			setHandOffClientInit(true);
			return ErrorCode.SUCCESS;
		}
		return ErrorCode.HANDLE_OFF_LOGIN_FAIL;
	}

	/**
	 * Handles an intent that launched this app through a hand-off. It ignores intents without the
	 * "adik" extra, notifies the manager, and then lets the SDK accept the intent.
	 */
	public void handleHandleOffIntent(Intent intent) {
		if (intent == null) {
			LinkLogger.d(TAG, "handleHandleOffIntent intent = null ignore");
			return;
		}
		debug(" onNewIntent == intent is hashMap:%s  DOCK_FLAY_KEY:%s   APP_DEVICEID_KEY:%s",
				intent.getStringExtra("amk"), intent.getStringExtra("dfk"), intent.getStringExtra("adik"));
		String deviceID = intent.getStringExtra("adik");
		if (deviceID == null) {
			LinkLogger.d(TAG, "handleHandleOffIntent deviceId = null ignore");
			return;
		}

		DeviceLinkManager.getInstance().notifyDockIntent();

		int handOffStatus = HandOffAppSdk.getInstance().receiverHandOff(intent);
		debug("==receiverHandOffIntent == handOffStatus: %s", handOffStatus);
		// Status 0 marks the client as ready. 30008, 30013 and any other value are only logged.
		if (handOffStatus == 0) {
			setHandOffClientInit(true);
			Map<String, String> map = HandOffAppSdk.getInstance().getRequestHandOffParams(intent);
			if (map != null && map.size() > 0) {
				debug("==receiverHandOffIntent SUCCESS_CODE", map);
			}
		} else if (30008 == handOffStatus) {
			debug("==receiverHandOffIntent == ERROR_RECEIVER_HANDOFF_FAILED");
		} else if (30013 == handOffStatus) {
			debug("==receiverHandOffIntent == ERROR_ONLY_SUPPORT_PAD_USE");
		}
	}

	/**
	 * Asks the SDK to launch activityId on deviceId, using the overload without a device when the
	 * id is empty. The callback is answered at once if the request state is nonzero, and otherwise
	 * later by onDockStatusListener.
	 */
	public void sendDockMessage(String deviceId, int activityId, String data, int handOffType, OpCallback callback) {
		LinkLogger.d(TAG, "sendDockMessage activityId:deviceId:" + deviceId + "," + activityId + ",launchType:" + handOffType);
		// An activityId of 0 is treated as unset and replaced with 25.
		if (activityId == 0) {
			activityId = 25;
			LinkLogger.e(TAG, "sendDockMessage set default activity id 25");
		}
		// If the client is not logged in, this runs a blocking initHandleOff (up to 5 s). On
		// failure the callback gets that error and no request is made.
		if (!isHandOffClientInit) {
			LinkLogger.e(TAG, "sendDockMessage now isHandOffClient is false");
			ErrorCode errorCode = initHandleOff();
			if (errorCode != ErrorCode.SUCCESS) {
				if (callback != null) {
					callback.onFail(errorCode, null);
				}
				LinkLogger.e(TAG, "sendDockMessage error:" + errorCode);
				return;
			}
		}
		// The converted launch type is passed both as the request argument and as a string in the
		// map.
		int launchType = HandleOffUtil.turnToLaunchType(handOffType);
		LinkLogger.d(TAG, "sendDockMessage now handleOffType:" + launchType);
		HashMap<String, String> map = new HashMap<>();
		map.put("HANDLE_OFF_KEY", data);
		map.put("handoff_launch_type", "" + launchType);

		// Queued before the request so that a dock status arriving quickly from the SDK still
		// finds it.
		if (callback != null) {
			dockStatusCallbacks.add(callback);
		}
		int handOffState;
		if (TextUtils.isEmpty(deviceId)) {
			handOffState = HandOffAppSdk.getInstance().requestHandOff(activityId, map,
					launchType);
		} else {
			handOffState = HandOffAppSdk.getInstance().requestHandOff(activityId, deviceId, map,
					launchType);
		}
		LinkLogger.d(TAG, "sendDockMessage handOffState:" + handOffState);
		// A nonzero state fails every queued callback with the mapped error, including those from
		// earlier requests still waiting, and then clears the list.
		if (handOffState != 0) {
			ErrorCode errorCode = HandleOffUtil.transfer(handOffState);
			Iterator<OpCallback> iterator = dockStatusCallbacks.iterator();
			while (iterator.hasNext()) {
				OpCallback opCallback = iterator.next();
				opCallback.onFail(errorCode, null);
			}
			dockStatusCallbacks.clear();
		} else {
			LinkLogger.d(TAG, "sendDockMessage wait for dock status");
		}
	}

	@Override
	public ErrorCode sendDataImp(RemoteInfo destInfo, byte[] data) {
		if (data == null) {
			LinkLogger.e(TAG, "sendDataImp data = null");
			return ErrorCode.LOGIC_ERROR;
		}
		LinkLogger.i(TAG, "sendDataImp msgBytes size:" + data.length);
		LinkLogger.d(TAG, "sendDataImp msgBytes data:" + Util.toHexString(data));
		if (mConnectWiFip2pBaseIoControl != null && wifiConnState == ConnState.CONNECTED) {
			String appId = HandOffAppSdk.getInstance().getAppId();
			LinkLogger.d(TAG, "sendDataImp wifi channel: appId:" + appId);
			mConnectWiFip2pBaseIoControl.writeBytes(data, "", appId, null);
			return ErrorCode.SUCCESS;
		}
		// Start time for the success metric, which measures only the sendHandOffMessage call.
		long tStamp = System.currentTimeMillis();
		HandoffMsg handoffMsg = new HandoffMsg();
		handoffMsg.msgBytes = data;
		handoffMsg.type = 1;
		handoffMsg.msgStr = "";
		SendResult sendResult = iDataIoControl.sendHandOffMessage(handoffMsg);
		if (sendResult == null) {
			LinkLogger.e(TAG, "sendDataImp sendResult error:" + sendResult);
			TrackerUtil.trackBasicRequestFail(ErrorCode.UNKNOWN.getCode());
			return ErrorCode.UNKNOWN;
		}
		// A result of 0 counts as success; any other code is mapped by HandleOffUtil.transfer and
		// returned to the caller.
		if (sendResult.getSendResult() == 0) {
			TrackerUtil.trackBasicRequestSuccess(System.currentTimeMillis() - tStamp);
		} else {
			int resultCode = sendResult.getSendResult();
			LinkLogger.e(TAG, "sendDataImp sendResult error::" + resultCode);
			TrackerUtil.trackBasicRequestFail(HandleOffUtil.transfer(resultCode).getCode());
			return HandleOffUtil.transfer(resultCode);
		}
		LinkLogger.d(TAG, "sendDataImp ble channel sendResult:" + sendResult);
		return ErrorCode.SUCCESS;
	}

	/**
	 * The result of cancelRequestHandOff is only logged and SUCCESS is always returned. Queued
	 * dock callbacks are left untouched.
	 */
	public ErrorCode cancelDockMessage() {
		LinkLogger.i(TAG, "cancelDockMessage");
		LinkLogger.d(TAG, "cancelDockMessage:" + HandOffAppSdk.getInstance().cancelRequestHandOff());
		return ErrorCode.SUCCESS;
	}

	/**
	 * Only HandoffMsg reads are passed upward, tagged with the sender's device id and the base
	 * service id; raw bytes and string messages are only logged.
	 */
	public final SmallDataReadCallback smallDataReadCallback = new SmallDataReadCallback() {
		@Override
		public void onReadBytes(ReadResult readResult, byte[] bytes) {
			LinkLogger.d(TAG, "onReadBytes bytes:" + Util.toHexString(bytes));
		}

		@Override
		public void onReadHandoffMsg(ReadResult readResult, HandoffMsg handoffMsg) {
			LinkLogger.i(TAG, "onReadHandoffMsg HandoffMsg:" + handoffMsg);
			RemoteInfo remoteInfo = new RemoteInfo();
			remoteInfo.setDeviceId(readResult.getDeviceId());
			remoteInfo.setServiceId(localDeviceManager.getBaseServiceId());
			onReceiveData(remoteInfo, handoffMsg.msgBytes);
		}

		@Override
		public void onReadMessage(ReadResult readResult, String s) {
			debug("onReadMessage == readResult: %s  msg: %s:", readResult, s);
		}
	};

	/**
	 * Registered with the SDK in initHandleOff before init runs.
	 */
	public RemoteDeviceOnlineStatusListener remoteDeviceOnlineStatusListener = new DeviceOnlineListener(this);

	// 文件传输能力
	public IWiFip2pIoControl mConnectWiFip2pBaseIoControl;

	/**
	 * The static nested listeners hold an explicit proxy reference and write its Wi-Fi fields
	 * directly.
	 */
	public final WiFip2pConnectListener wiFip2pConnectListener = new WiFip2pStateListener(this);

	/**
	 * Attached to the Wi-Fi P2P control on each successful connect.
	 */
	public IWiFip2pIoControl.ReadCallBack readCallBack = new WiFip2pReadListener(this);

	/**
	 * The callback is queued with addWifiConnectOpCallback in every case, and answered directly as
	 * well when the state is already CONNECTED. While CONNECTING, only the queue grows, so one
	 * tryConnectWiFip2p serves all waiters.
	 */
	@Override
	public void openFileChannel(IDevice device, OpCallback callback) {
		LinkLogger.i(TAG, "openFileChannel now wifi state is " + wifiConnState);
		addWifiConnectOpCallback(callback);
		if (wifiConnState == ConnState.CONNECTED) {
			// 直接回调成功
			callback.onSuccess(ChannelType.File);
		} else {
			// The timer restarts even while CONNECTING, so the reported connect time counts from
			// the latest request.
			wifiOpenTimeStart = System.currentTimeMillis();
			if (wifiConnState == ConnState.CONNECTING) {
				LinkLogger.d(TAG, "openFileChannel now is CONNECTING, return!");
				return;
			}
			LinkLogger.d(TAG, "openFileChannel tryConnectWiFip2p");
			HandOffAppSdk.getInstance().tryConnectWiFip2p();
			// Marked CONNECTING so that repeated calls start no second attempt until a connect or
			// fail callback changes the state.
			wifiConnState = ConnState.CONNECTING;
		}
	}

	/**
	 * Start time for the Wi-Fi connect metric reported in onWiFip2pConnected.
	 */
	public long wifiOpenTimeStart = 0;

	@Override
	public ErrorCode sendFile(RemoteInfo info, final ProcessFile file) {
		LinkLogger.i(TAG, "sendFile:" + file);
		InputStream inputStream = file.inputStream;
		if (inputStream == null) {
			LinkLogger.e(TAG, "sendFile not exist:" + file);
			return ErrorCode.FILE_NOT_EXIST;
		}
		try {
			LinkLogger.d(TAG, "sendFile stream available:" + inputStream.available());
			// The JSON label is passed both as the file name and as the extra argument.
			String fileLabel = ProcessFile.getJsonString(file);
			LinkLogger.d(TAG, "sendFile writeInputStream:" + file);
			final long fileTimeStart = System.currentTimeMillis();
			mConnectWiFip2pBaseIoControl.writeInputStream(inputStream, fileLabel,
					file.fileSize, fileLabel, HandOffAppSdk.getInstance().getAppId(),
					new FileWriteListener(this, file, fileTimeStart));
		} catch (Exception e) {
			// Any exception from available(), label building or starting the write becomes
			// UNKNOWN.
			LinkLogger.e(TAG, "sendFile FileInputStream:", e);
			return ErrorCode.UNKNOWN;
		}
		return ErrorCode.SUCCESS;
	}

	/**
	 * Per-file write callback that reports the outcome to the ProcessFile's listener and records
	 * metrics; onWriting only logs.
	 */
	public static class FileWriteListener implements IWiFip2pIoControl.WriteCallBack {
		public final HandleOffProxy handleOffProxy;
		public final ProcessFile processFile;
		public final long timeBegin;

		public FileWriteListener(HandleOffProxy handleOffProxy, ProcessFile file, long timeBegin) {
			this.handleOffProxy = handleOffProxy;
			this.processFile = file;
			this.timeBegin = timeBegin;
		}

		public void onWriting(String deviceId, String appId, long payloadId, long total, long byteWritten) {
			LinkLogger.d("HandleOffProxy", String.format("writeCallBack onWriting == deviceId:%s,appId:%s,payloadId:%s,totalBytes:%s,bytesTransferred:%s", new Object[]{deviceId, appId, Long.valueOf(payloadId), Long.valueOf(total), Long.valueOf(byteWritten)}));
		}

		public void onWriteComplete(String deviceId, String appId, long payloadId) {
			LinkLogger.d("HandleOffProxy", String.format("writeCallBack onWriteComplete == deviceId:%s,appId:%s,payloadId:%s", new Object[]{deviceId, appId, Long.valueOf(payloadId)}));
			if (this.processFile != null) {
				this.processFile.onFileTransferListener.onSuccess(this.processFile);
				// The size is divided by 1000 for the metric; for example, 2,500,000 bytes gives
				// 2500.
				TrackerUtil.trackFileTransferSuccess(System.currentTimeMillis() - this.timeBegin, this.processFile.fileSize / 1000L);
			}
		}

		public void onWriteFailed(String deviceId, String appId, long payloadId) {
			LinkLogger.d("HandleOffProxy", String.format("writeCallBack onWriteFailed == deviceId:%s,appId:%s,payloadId:%s", new Object[]{deviceId, appId, Long.valueOf(payloadId)}));
			// The failure metric is recorded even when processFile is null. A cancel reports the
			// same FILE_TRANSFER_ERROR to the listener but records no metric.
			TrackerUtil.trackFileTransferFail(ErrorCode.FILE_TRANSFER_ERROR.getCode());
			if (this.processFile != null) {
				this.processFile.onFileTransferListener.onFail(this.processFile, ErrorCode.FILE_TRANSFER_ERROR);
			}
		}

		public void onWriteCancel(String deviceId, String appId, long payloadId) {
			LinkLogger.d("HandleOffProxy", String.format("writeCallBack onWriteCancel == deviceId:%s,appId:%s,payloadId:%s", new Object[]{deviceId, appId, Long.valueOf(payloadId)}));
			if (this.processFile != null) {
				this.processFile.onFileTransferListener.onFail(this.processFile, ErrorCode.FILE_TRANSFER_ERROR);
			}
		}
	}

	/**
	 * Drives wifiConnState from the SDK's Wi-Fi P2P callbacks and notifies the callbacks queued by
	 * openFileChannel.
	 */
	public static class WiFip2pStateListener implements WiFip2pConnectListener {
		public final HandleOffProxy handleOffProxy;

		public WiFip2pStateListener(HandleOffProxy handleOffProxy) {
			this.handleOffProxy = handleOffProxy;
		}

		public void onWiFip2pConnected(IWiFip2pConnect wiFip2pConnect) {
			LinkLogger.d("HandleOffProxy", String.format("onWiFip2pConnected == :%s", new Object[]{wiFip2pConnect}));
			if (wiFip2pConnect != null) {
				this.handleOffProxy.mConnectWiFip2pBaseIoControl = wiFip2pConnect.getIoControl();
				if (this.handleOffProxy.mConnectWiFip2pBaseIoControl == null) {
					LinkLogger.e("HandleOffProxy", "openChannelCallback mConnectWiFip2pBaseIoControl null");
					this.handleOffProxy.dispatchWifiConnectFail(ErrorCode.HANDLE_OFF_FILE_CHANNEL_NULL);
					return;
				}
			} else {
				LinkLogger.e("HandleOffProxy", "onWiFip2pConnected wiFip2pConnect = null");
			}
			// The read callback is attached and the state set before waiters are told, so a waiter
			// that sends at once finds the channel ready.
			this.handleOffProxy.mConnectWiFip2pBaseIoControl.addReadCallBack(this.handleOffProxy.readCallBack);
			this.handleOffProxy.wifiConnState = ConnState.CONNECTED;
			TrackerUtil.trackWifiConnectSuccess(System.currentTimeMillis() - this.handleOffProxy.wifiOpenTimeStart);
			this.handleOffProxy.dispatchWifiConnectSuccess(ChannelType.File);
		}

		public void onWiFip2pConnectFailed(int errorCode) {
			LinkLogger.d("HandleOffProxy", "onWiFip2pConnectFailed == errorCode:" + errorCode);
			// 201 is treated as an already established connection
			if (errorCode == 201) {
				this.handleOffProxy.wifiConnState = ConnState.CONNECTED;
				this.handleOffProxy.dispatchWifiConnectSuccess(ChannelType.File);
				return;
			}
			// Any other code resets the state to DISCONNECTED, so the next openFileChannel
			// retries, and fails the waiters with the mapped error.
			this.handleOffProxy.wifiConnState = ConnState.DISCONNECTED;
			this.handleOffProxy.dispatchWifiConnectFail(HandleOffUtil.transfer(errorCode));
		}

		public void onWiFip2pDisconnected() {
			LinkLogger.d("HandleOffProxy", String.format(" == onWiFip2pDisconnected ==", new Object[0]));
			// Only the state changes. Because sendDataImp also checks the state, it then falls
			// back to iDataIoControl.
			this.handleOffProxy.wifiConnState = ConnState.DISCONNECTED;
		}
	}

	/**
	 * Bytes arriving over Wi-Fi P2P go to onReceiveData just like small-data messages, and
	 * incoming files go to saveFile by name; failures and cancels are only logged.
	 */
	public static class WiFip2pReadListener implements IWiFip2pIoControl.ReadCallBack {
		public final HandleOffProxy handleOffProxy;

		public WiFip2pReadListener(HandleOffProxy handleOffProxy) {
			this.handleOffProxy = handleOffProxy;
		}

		public void onReadBytes(byte[] msgs, String sessionCode, String deviceId, String appId, long payloadId) {
			this.handleOffProxy.debug("onReadBytes ===> byte[]:%s,deviceId:%s,appId:%s,payloadId:%s", msgs, deviceId, appId, payloadId);
			RemoteInfo remoteInfo = new RemoteInfo();
			remoteInfo.setDeviceId(deviceId);
			remoteInfo.setServiceId(this.handleOffProxy.localDeviceManager.getBaseServiceId());
			this.handleOffProxy.onReceiveData(remoteInfo, msgs);
		}

		public void onReadFileInputStream(InputStream inputStream, String fileName, long inputStreamSize, long offset, String extra, String deviceId, String appId, long payloadId) {
			this.handleOffProxy.debug("onReadFileInputStream ===> inputStream:%s,fileName:%s,inputStreamSize:%s,offset:%s,deviceId:%s,appId:%s,payloadId:%s,extra:%s", inputStream, fileName, Long.valueOf(inputStreamSize), Long.valueOf(offset), deviceId, appId, Long.valueOf(payloadId), extra);
			LinkLogger.i("HandleOffProxy", "onReadFileInputStream inputStream:" + inputStream);
			this.handleOffProxy.saveFile(inputStream, fileName);
		}

		public void onReadFailure(String deviceId, String appId, long payloadId) {
			this.handleOffProxy.debug("onReadFailure ===> deviceId:%s,appId:%s,payloadId:%s", deviceId, appId, payloadId);
		}

		public void onReadCancel(String deviceId, String appId, long payloadId) {
			this.handleOffProxy.debug("onReadCancel ===> deviceId:%s,appId:%s,payloadId:%s", deviceId, appId, payloadId);
		}
	}

	/**
	 * Turns per-device online changes into onDeviceOnline or onDeviceOffline, refreshing the name
	 * and type first; list changes are only logged.
	 */
	public static class DeviceOnlineListener implements RemoteDeviceOnlineStatusListener {
		public final HandleOffProxy handleOffProxy;

		public DeviceOnlineListener(HandleOffProxy handleOffProxy) {
			this.handleOffProxy = handleOffProxy;
		}

		public void onRemoteDeviceOnlineListChange(List<HandoffDevice> list) {
			LinkLogger.d("HandleOffProxy", "onRemoteDeviceOnlineListChange");
		}

		public void onRemoteDeviceOnlineStatusChange(String deviceId, boolean onlineStatus, HandoffDevice handoffDevice) {
			LinkLogger.d("HandleOffProxy", "onRemoteDeviceOnlineStatusChange:" + deviceId + ",onlineStatus:" + onlineStatus + ",handoffDevice:" + handoffDevice);
			// With no linkCallback set, status changes are dropped and no cache entry is created.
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
}
