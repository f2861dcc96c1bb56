/*
 * Drives the app side of hand-off as a lazily created singleton and reports each step through the
 * builder's listeners. init stores the builder, marks the SDK inited and asks the connection
 * client for the local device id; the listeners on that task bind the remote service with this
 * object as the connection. onServiceConnected then registers the message, connect and online
 * callbacks, sends the app description and reports login success or failure. Cancel and disconnect
 * return 30010 while serviceManager is null, as do requests once a builder is set. A hand-off
 * intent or online listener that arrives early is kept in fields and applied on connection.
 */
package com.vivo.handoff.appsdk;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.vivo.connect.ConnectBase;
import com.vivo.connect.tasks.OnFailureListener;
import com.vivo.connect.tasks.OnSuccessListener;
import com.vivo.handoff.IServiceManager;
import com.vivo.handoff.appsdk.listeners.AppConnectListener;
import com.vivo.handoff.appsdk.listeners.OnlineStatusListener;
import com.vivo.handoff.appsdk.listeners.ServiceMsgReceiver;
import com.vivo.handoff.appsdk.wifip2p.WiFip2pConnectAdapter;
import com.vivo.handoff.appsdk.device.io.HandOffAppManager;
import com.vivo.handoff.appsdk.entity.LoginInfo;
import com.vivo.handoff.appsdk.listener.RemoteDeviceOnlineStatusListener;
import com.vivo.handoff.appsdk.tools.AppSdkTools;
import com.vivo.handoff.connectbase.connect.device.IDeviceControl;
import com.vivo.handoff.connectbase.connect.device.wifip2p.IWiFip2pConnect;
import com.vivo.handoff.connectbase.tools.DeviceTools;
import com.vivo.handoff.service.aidl.HandoffApp;
import com.vivo.handoff.service.aidl.HandoffDevice;
import com.vivo.handoff.service.aidl.HandoffMsg;
import com.vivo.handoff.util.GsonUtil;
import com.vivo.vsync.log.SyncLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Entry point of the hand-off SDK for apps.
 *
 * <p>
 * Obtain it with {@link #getInstance()} and call {@link #init(AppSdkBuilder)} to
 * bind to the hand-off service.
 */
public final class HandOffAppSdk implements ServiceConnection, IAppSdk {

    /**
     * Read from the package in init and passed with every service call; release returns 30001
     * while it is empty.
     */
    public String appId;
    /**
     * Device id from the last valid hand-off intent, kept so a deferred request can be sent after
     * binding.
     */
    public String requestDeviceId;
    /**
     * Local device id stored by DeviceIdSuccessListener; null until that callback runs.
     */
    public String sourceDeviceId;

    /**
     * Default until init replaces it with DeviceTools.getDeviceType().
     */
    public int deviceType = 240;

    /**
     * Set by receiverHandOff when no service is bound yet; onServiceConnected clears it and sends
     * requestAppHandoff for requestDeviceId.
     */
    public boolean pendingRequest;
    /**
     * Set as soon as init starts, before the service is bound, so a second init during that wait
     * returns false; login failure, disconnect and release reset it.
     */
    public boolean inited;

    public Context context;
    public IServiceManager serviceManager;
    public IWiFip2pConnect.ConnectWiFip2pCallBack wifiP2pCallBack;
    public OnlineStatusListener onlineCallback;
    public AppSdkBuilder builder;

    /**
     * Sequence for outgoing dock messages; because requestHandOff uses incrementAndGet, the first
     * request gets 2, the next 3, and so on.
     */
    public final AtomicInteger msgSequence = new AtomicInteger(1);

    /**
     * Built once per instance and attached to the device-id task on every init.
     */
    public final OnSuccessListener<String> deviceIdSuccessListener = new DeviceIdSuccessListener(this);
    public final OnFailureListener deviceIdFailureListener = new DeviceIdFailureListener(this);

    public HandOffAppSdk() {
        SyncLogger.setTagPrefix("HandOff");
        SyncLogger.setLogLevel(android.util.Log.DEBUG);
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls share one instance.
     */
    public static IAppSdk getInstance() {
        if (instance == null) {
            synchronized (HandOffAppSdk.class) {
                if (instance == null) {
                    instance = new HandOffAppSdk();
                }
            }
        }
        return instance;
    }

    public void logDebug(String fmt, Object... args) {
        SyncLogger.logInfo("IAppSdk", String.format(fmt, args));
    }

    /**
     * Prefixes each message with the current appId, which prints as null before init resolves it.
     */
    public void logWithAppId(String fmt, Object... args) {
        final String prefix = String.format("appId:%s ", appId);
        SyncLogger.logDebug("IAppSdk", prefix + String.format(fmt, args));
    }

    /**
     * Does nothing without a builder or init callback; exceptions thrown by the app's callback are
     * caught so they do not escape into the connection handling.
     */
    public void dispatchLoginServiceSuccess(LoginInfo loginInfo) {
        if (builder == null || builder.initCallback == null) {
            return;
        }
        try {
            logWithAppId("dispatchOnLoginServiceSuccess loginInfo:%s --->", loginInfo);
            builder.initCallback.onLoginServiceSuccess(loginInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears inited first so init can be retried, unbinds only once a service interface has been
     * obtained, then passes the code to the init callback.
     */
    public void dispatchLoginServiceFailed(int error) {
        inited = false;
        if (serviceManager != null) {
            logWithAppId("dispatchOnLoginServiceFailed unbindService --->");
            context.unbindService(this);
        }

        if (builder == null || builder.initCallback == null) {
            return;
        }
        try {
            logWithAppId("dispatchOnLoginServiceFailed failedCode:%s --->", error);
            builder.initCallback.onLoginServiceFailed(error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards dock feedback to the app listener; requestHandOff calls it with the message
     * sequence as type and 30102 when the service rejects a send.
     */
    public void dispatchDockStatus(String toDeviceId, int type, int statusCode, String content) {
        if (builder == null || builder.handOffListener == null) {
            return;
        }
        try {
            SyncLogger.logDebug("IAppSdk",
                    String.format(" dispatchDockStatus dockdd:%s sequence:%s statusCode:%s dockFeedback:%s --->", toDeviceId, type,
                            statusCode, content));
            builder.handOffListener.onDockStatusListener(toDeviceId, type, statusCode, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Describes this app to the service with SDK version 1103, the app's version code, appId, app
     * type, package name and the builder's dock and launch settings; onServiceConnected sends it
     * as JSON.
     */
    public HandoffApp buildHandoffApp(AppSdkBuilder builder) {
        int appVer = AppSdkTools.getAppVersionCode(context);
        int sdkVer = 1103;
        // 0 for system apps, 1 otherwise
        int appType = AppSdkTools.isSystemApp(context) ? 0 : 1;
        String appPkgName = AppSdkTools.getAppPackageName(context);
        return new HandoffApp(sdkVer, appVer, appId, appType, appPkgName, builder.isSupportDock(), builder.getLaunchType());
    }

    @Override
    public int getDeviceType() {
        return deviceType;
    }

    @Override
    public boolean isInit() {
        return inited;
    }

    /**
     * Returns true only when a new init starts, and false when already inited or when setup
     * throws; a null builder or context throws instead. The actual login result arrives later
     * through the builder's init callback.
     */
    @Override
    public boolean init(AppSdkBuilder appSdkBuilder) {
        logWithAppId("HandOffAppSdk BUILD_TIME:%s VERSION_NAME:%s VERSION_CODE:%s GIT_COMMIT_ID:%s", "202202221057", "1.1.0.3", 1103, "d8c5965b42e6efd45a26af2a2f57f7fb1ac9b13c");
        logWithAppId("init isInit:%s----->", inited);
        if (appSdkBuilder == null || appSdkBuilder.context == null) {
            throw new NullPointerException("builder or builder.getContext() is null");
        }
        if (!inited) {
            try {
                // Flagged before the asynchronous steps so repeated calls are ignored until a
                // failure clears it.
                inited = true;
                builder = appSdkBuilder;

                deviceType = DeviceTools.getDeviceType();
                // The application context is kept so the binding is not tied to the lifetime of
                // the caller's activity.
                context = appSdkBuilder.context.getApplicationContext();

                wifiP2pCallBack = new WiFip2pConnectAdapter(builder.wifiP2pListener);
                appId = AppSdkTools.getAppId(context);

                // Asynchronous: the success listener binds the service and the failure listener
                // fails login with 30004.
                ConnectBase.getConnectionClient(context).getDeviceId().addOnSuccessListener(deviceIdSuccessListener).addOnFailureListener(deviceIdFailureListener);
                logWithAppId("init appId:%s----->", appId);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        logWithAppId("HandOffAppSdk onServiceConnected name:%s service:%s", componentName, iBinder);
        // A null binder fails login with 30016 and nothing is registered.
        if (iBinder == null) {
            dispatchLoginServiceFailed(30016);
            return;
        }

        // Registers the handOff app and handOff callback
        serviceManager = IServiceManager.Stub.asInterface(iBinder);
        try {
            logDebug("onInitAppSdk----->");
            // Every service call is keyed by appId, so an empty one fails login with 30001 before
            // any registration.
            if (TextUtils.isEmpty(appId)) {
                logWithAppId("HandOffAppSdk onInitAppSdk appId is empty");
                dispatchLoginServiceFailed(30001);
                return;
            }

            // HandOffAppManager init
            // Set the app callbacks on the service

            HandOffAppManager.init(serviceManager);
            // HandOffAppManager is initialised with the service before its instance gets the
            // agreement type and the app's online listener.
            HandOffAppManager.getInstance().setAgreementType(builder.getHandOffType());
            HandOffAppManager.getInstance().addAppOnlineListener(appId, builder.handOffListener);

            serviceManager.setMsgCallback(appId, new ServiceMsgReceiver());
            serviceManager.setAppConnectedCallback(appId, new AppConnectListener(context, builder.serviceId, wifiP2pCallBack));
            onlineCallback = new OnlineStatusListener(context, builder.serviceId);
            onlineCallback.appListener = builder.handOffListener;
            // Applies a device listener given to setRemoteDeviceOnlineStatusListener before this
            // callback existed, then drops the buffered copy.
            if (remoteDeviceOnlineListener != null) {
                onlineCallback.deviceListener = remoteDeviceOnlineListener;
                remoteDeviceOnlineListener = null;
            }

            serviceManager.setOnlineCallback(appId, onlineCallback);
            LoginInfo loginInfo;
            HandoffApp handoffApp = buildHandoffApp(builder);
            String handoffAppJson = GsonUtil.gson.toJson(handoffApp);
            // A non-negative result counts as registration and goes into LoginInfo with SDK
            // version 1103; a negative one fails login with 30004.
            int initResult = serviceManager.initApp(appId, handoffAppJson);
            logWithAppId("HandOffAppSdk IServiceManager.initApp appId:%s result:%s", appId, initResult);
            if (initResult >= 0) {
                loginInfo = new LoginInfo(initResult, 1103);
                inited = true;
                // Registration successful
                dispatchLoginServiceSuccess(loginInfo);
            } else {
                // Registration failed
                dispatchLoginServiceFailed(30004);
            }

            // A hand-off received before the service was bound is sent now
            if (pendingRequest) {
                // Cleared before sending so the deferred request goes out once; it is sent whether
                // or not initApp succeeded.
                pendingRequest = false;
                serviceManager.requestAppHandoff(appId, requestDeviceId);
            }
        } catch (RemoteException e) {
            // Remote errors fail login with 30004, any other exception with 30014.
            dispatchLoginServiceFailed(30004);
            e.printStackTrace();
        } catch (Exception e) {
            dispatchLoginServiceFailed(30014);
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Runs when the service connection is lost: state is cleared, the app is told, and
        // release() tears down the rest, skipping exitApp because serviceManager is already null.
        logWithAppId("HandOffAppSdk onServiceDisconnected name:%s", componentName);
        // Service is disconnected
        inited = false;
        serviceManager = null;
        if (builder != null && builder.initCallback != null) {
            try {
                logWithAppId("dispatchOnServiceDisconnect --->");
                builder.initCallback.onServiceDisconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        release();
    }

    @Nullable
    @Override
    public String getAppId() {
        return appId;
    }

    /**
     * Sends message type 301 with no payload and returns 0 without checking the service's reply;
     * 30010 when not bound and 30006 if the call throws.
     */
    @Override
    public int cancelRequestHandOff() {
        try {
            if (serviceManager != null) {
                serviceManager.sendMsg(appId, 301, null, null);
                logWithAppId("cancelRequestHandOff SUCCESS_CODE");
                return 0;
            }
            logWithAppId("cancelRequestHandOff ERROR_NOT_LOGIN_SERVICE");
            return 30010;
        } catch (Exception e) {
            logDebug("cancelRequestHandOff ERROR_SERVICE_EXCEPTION");
            e.printStackTrace();
        }
        return 30006;
    }

    /**
     * Returns the service's own result, 30010 when not bound, 30006 on a remote error and 30014 on
     * any other exception.
     */
    @Override
    public int disconnectHandOff() {
        int result = 30010;
        try {
            if (serviceManager != null) {
                result = serviceManager.disconnectHandoff(appId);
            }
        } catch (RemoteException e) {
            result = 30006;
            e.printStackTrace();
        } catch (Exception e) {
            result = 30014;
            e.printStackTrace();
        }
        SyncLogger.logDebug("IAppSdk", String.format("disconnectHandOff result:%s", result));
        return result;
    }

    /**
     * Falls back to the builder's launch type, so it needs a builder stored by init; without one
     * it returns 30010.
     */
    @Override
    public int requestHandOff(@IntRange(from = 0, to = 255) int reqId, String targetDeviceId, HashMap<String, String> handOffParams) {
        if (builder == null) {
            logWithAppId("requestHandOff send docker ERROR_NOT_LOGIN_SERVICE");
            return 30010;
        }
        return requestHandOff(reqId, targetDeviceId, handOffParams, builder.getLaunchType());
    }

    @Override
    public int requestHandOff(@IntRange(from = 0, to = 255) int reqId, String targetDeviceId, HashMap<String, String> handOffParams, int launchType) {
        // A null map is replaced; a non-empty target id is written into the caller's own map under
        // request_handoff_device_id, so the caller sees that entry afterwards.
        if (handOffParams == null) {
            handOffParams = new HashMap<>(1);
        }
        if (!TextUtils.isEmpty(targetDeviceId)) {
            handOffParams.put("request_handoff_device_id", targetDeviceId);
        }

        logWithAppId("requestHandOff send docker dd:%s---> launchType: %s", targetDeviceId, launchType);
        return requestHandOff(reqId, handOffParams, launchType);
    }

    @Override
    public int requestHandOff(@IntRange(from = 0, to = 255) int reqId, HashMap<String, String> handOffParams) {
        if (builder == null) {
            logWithAppId("requestHandOff send docker ERROR_NOT_LOGIN_SERVICE");
            return 30010;
        }
        return requestHandOff(reqId, handOffParams, builder.getLaunchType());
    }

    /**
     * The caller's params are serialised to one string under amk, and that sits inside a second
     * serialised map with the request id, dock flag, launch type and agreement type.
     */
    @Override
    public int requestHandOff(@IntRange(from = 0, to = 255) int reqId, HashMap<String, String> handOffParams, int launchType) {
        try {
            logWithAppId("requestHandOff send docker ---> launchType: %s", launchType);
            HashMap<String, String> dock = new HashMap<>();
            dock.put("link_icon_pending_process_class", String.valueOf(reqId));
            dock.put("amk", (handOffParams == null ? "" : GsonUtil.appDockMessage(handOffParams)));
            // Example: launchType 1 gives support_dock "true", launchType 2 gives "false".
            dock.put("support_dock", String.valueOf(launchType == 1));
            dock.put("handoff_launch_type", String.valueOf(launchType));
            // builder is read without a null check here; once release has cleared it, the
            // exception is caught and the call returns 30006.
            dock.put("agreement_type", String.valueOf(builder.getHandOffType()));

            String dockJson = GsonUtil.appDockMessage(dock);
            if (serviceManager != null) {
                HandoffMsg msg = new HandoffMsg();
                // Each send gets a fresh sequence number in msg.type, which is also the value
                // dispatchDockStatus reports if the send fails.
                int type = msgSequence.incrementAndGet();
                msg.type = type;
                final int result = serviceManager.sendMsg(appId, 300, dockJson, msg);
                // A negative service result is reported to the listener with 30102, yet the method
                // still returns 0, so callers learn of it only through onDockStatusListener.
                if (result < 0) {
                    dispatchDockStatus("", type, 30102, "");
                }
                logWithAppId("requestHandOff send docker msg:%s sendResult:%s", dockJson, result);
                return 0;
            }
            logWithAppId("requestHandOff send docker ERROR_NOT_LOGIN_SERVICE");
            return 30010;
        } catch (Exception e) {
            logDebug("requestHandOff send docker ERROR_SERVICE_EXCEPTION");
            e.printStackTrace();
        }
        return 30006;
    }

    /**
     * Tears down in order: Wi-Fi P2P link, pending request, hand-off link, app manager, then
     * exitApp and unbind. Returns 30001 if appId was never set, 30005 when a RemoteException is
     * thrown and 30014 for other exceptions; a throw part-way leaves the later steps undone.
     */
    @Override
    public int release() {
        try {
            if (TextUtils.isEmpty(appId)) {
                return 30001;
            }
            disconnectWiFiP2p();
            // Both calls catch their own errors and only return codes, so they cannot stop the
            // teardown.
            cancelRequestHandOff();
            disconnectHandOff();
            if (HandOffAppManager.isInited()) {
                HandOffAppManager.getInstance().release();
            }
            if (serviceManager != null) {
                int ret = serviceManager.exitApp(appId);
                logWithAppId("HandOffAppSdk IServiceManager.exitApp appId:%s exitResult:%s", appId, ret);
                serviceManager = null;
            }
            inited = false;
            // With builder cleared, request calls afterwards return 30010 or end in their catch
            // blocks.
            builder = null;
            if (context != null) {
                // context is nulled after unbinding so a second release skips this step.
                context.unbindService(this);
                context = null;
            }
            logWithAppId("HandOffAppSdk unbindService");
            return 0;
        } catch (RemoteException e) {
            e.printStackTrace();
            return 30005;
        } catch (Exception e) {
            e.printStackTrace();
            return 30014;
        }
    }

    /**
     * Returns true only if the app manager is initialised and has a Wi-Fi P2P control to
     * disconnect.
     */
    @Override
    public boolean disconnectWiFiP2p() {
        logWithAppId("disconnectWiFiP2p HandOffAppManager.isInited:%s", HandOffAppManager.isInited());
        if (HandOffAppManager.isInited()) {
            IDeviceControl deviceControl = HandOffAppManager.getInstance().getWiFip2pControl();
            if (deviceControl != null) {
                logWithAppId("disconnectWiFiP2p disconnectWiFiP2P()");
                deviceControl.disconnectWiFiP2P();
                return true;
            }
        }
        return false;
    }

    @Nullable
    @Override
    public String getSourceDeviceId() {
        return sourceDeviceId;
    }

    /**
     * Before the service connects there is no online callback, so the listener waits in
     * remoteDeviceOnlineListener until onServiceConnected attaches it.
     */
    @Override
    public void setRemoteDeviceOnlineStatusListener(@Nullable RemoteDeviceOnlineStatusListener remoteDeviceOnlineListener) {
        if (onlineCallback != null) {
            onlineCallback.deviceListener = remoteDeviceOnlineListener;
        } else {
            this.remoteDeviceOnlineListener = remoteDeviceOnlineListener;
            logWithAppId("HandOffAppSdk setRemoteDeviceOnOfflineListener ==> mHandOffSettingListener is null");
        }
    }

    /**
     * The outcome reaches the builder's Wi-Fi P2P listener: through the control's own callback
     * when a control exists, as 30015 when the manager has no control, and as 30017 when the
     * manager is not initialised.
     */
    @Override
    public void tryConnectWiFip2p() {
        logDebug("tryConnectWiFip2p HandOffAppManager.isInited:%s", HandOffAppManager.isInited());
        if (HandOffAppManager.isInited()) {
            IDeviceControl deviceControl = HandOffAppManager.getInstance().getWiFip2pControl();
            logWithAppId("tryConnectWiFip2p dd:%s", deviceControl == null ? "null" : deviceControl.getConnectedDeviceId());
            if (deviceControl != null) {
                logWithAppId("tryConnectWiFip2p sourcedd:%s targetdd:%s", sourceDeviceId, deviceControl.getConnectedDeviceId());
                deviceControl.tryConnectWiFip2p(wifiP2pCallBack);
            } else {
                try {
                    logWithAppId("tryConnectWiFip2p; Call onWiFip2pConnectFailed(ERROR_P2P_NOT_AVAILABLE) success:%s because the BLE is not connected", builder.wifiP2pListener != null);
                    if (builder.wifiP2pListener != null) {
                        builder.wifiP2pListener.onWiFip2pConnectFailed(30015);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            logWithAppId("tryConnectWiFip2p failed. HandOffAppManager.isInited:%s", HandOffAppManager.isInited());
            try {
                if (builder.wifiP2pListener != null) {
                    builder.wifiP2pListener.onWiFip2pConnectFailed(30017);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty map for a null intent or a missing or empty amk extra; otherwise decodes
     * that extra, the same key requestHandOff stores its params under.
     */
    @Override
    public Map<String, String> getRequestHandOffParams(Intent intent) {
        Map<String, String> requestHashMap = new HashMap<>();
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("amk"))) {
            requestHashMap = GsonUtil.acceptDockMessage(intent.getStringExtra("amk"));
        }
        logWithAppId("getRequestHandOffParams requestParams:%s", requestHashMap);

        return requestHashMap;
    }

    /**
     * Handles a hand-off launch intent: removes the hand-off extras and asks the
     * service to take over, or defers the request until the service is bound.
     *
     * @param intent Pass in the handoff remote connection Intent
     */
    @Override
    @SuppressLint("WrongConstant")
    public int receiverHandOff(Intent intent) {
        try {
            // Only an intent whose dfk extra equals "dfv" and which carries a non-empty adik id
            // counts as a hand-off; anything else returns 30008, and a null intent throws and
            // returns 30006.
            String handOffKey = intent.getStringExtra("dfk");
            String deviceId = intent.getStringExtra("adik");

            if ("dfv".equals(handOffKey) && !TextUtils.isEmpty(deviceId)) {
                // With both extras removed, passing the same intent in again returns 30008 instead
                // of making a second request.
                intent.removeExtra("dfk");
                intent.removeExtra("adik");
                requestDeviceId = deviceId;
                int result;
                if (serviceManager != null) {
                    result = serviceManager.requestAppHandoff(appId, deviceId);
                    logWithAppId("receOiverHandOff ServiceManager.requestAppHandoff appId:%s dd:%s resultCode:%s", appId, deviceId, result);
                    return result;
                } else {
                    // Not bound yet: the request is remembered and 0 returned; onServiceConnected
                    // sends it using requestDeviceId.
                    pendingRequest = true;
                    logWithAppId("receiverHandOff LazyReceiverHandOff SUCCESS_CODE");
                    return 0;
                }
            }
            logWithAppId("receiverHandOff ERROR_RECEIVER_INVALID_HANDOFF");
            return 30008;
        } catch (Exception e) {
            logDebug("receiverHandOff ERROR_SERVICE_EXCEPTION");
            e.printStackTrace();
        }
        return 30006;
    }

    /**
     * Returns an empty list when not bound or when the call or parsing throws; Gson yields null
     * for a null JSON string, so the result can also be null.
     */
    @Override
    public List<HandoffDevice> getHandOffDeviceList() {
        List<HandoffDevice> handoffDevices = new ArrayList<>();
        try {
            if (serviceManager != null) {
                String deviceListStr = serviceManager.getOnlineDeviceList();
                handoffDevices = GsonUtil.gson.fromJson(deviceListStr, new HandOffDeviceListToken().getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        logWithAppId("getHandOffDeviceList devices:%s", (handoffDevices == null ? "null" : Arrays.toString(handoffDevices.toArray())));
        return handoffDevices;
    }

    /**
     * Sends a raw message when bound and does nothing otherwise; the logged sendResult text is the
     * payload, not the service's reply, and exceptions are only logged.
     */
    public void sendmsg(int type, String data, HandoffMsg msg) {
        try {
            if (null == serviceManager) {
                return;
            }
            serviceManager.sendMsg(appId, type, data, msg);
            SyncLogger.logDebug("IAppSdk", "send sendmsg msgType:" + type + "  sendResult:" + data);
        } catch (Exception exception) {
            SyncLogger.logDebugError("IAppSdk", "sendmsg exception", exception);
        }
    }

    /**
     * Singleton holder filled by getInstance; it keeps the application context that init stores.
     */
    @SuppressLint("StaticFieldLeak")
    public static HandOffAppSdk instance;
    /**
     * Listener buffered by setRemoteDeviceOnlineStatusListener until onServiceConnected moves it
     * onto the online callback.
     */
    public RemoteDeviceOnlineStatusListener remoteDeviceOnlineListener;
}
