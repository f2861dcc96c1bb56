/*
 * Acts as the process-wide entry point of the SDK: one lazily created instance owns the context,
 * the LocalDeviceManager and the list of app callbacks. init validates its inputs, configures
 * logging, tracking and the file cache, starts ChannelCore, hooks its own dataReceiver into
 * InnerTaskManager and only then creates localDeviceManager. Every device, scan, advertise and
 * dock call is forwarded to localDeviceManager and degrades to DEVICE_NOT_INIT, null or a log line
 * while that field is still null. The notify methods wrap events in a Notification with a fresh
 * sequence id and an action string, and dispatchNotification fans each one out to the registered
 * receivers on the callback executor. isInit is not set by init itself; it changes only through
 * notifyInitSuccess and notifyInitError.
 */
package com.vivo.vsync.sdk;

import android.content.Context;
import android.content.Intent;

import com.vivo.vsync.system.DeviceProperties;
import com.vivo.vsync.sdk.channel.ChannelCore;
import com.vivo.vsync.sdk.channel.RemoteInfo;
import com.vivo.vsync.sdk.channel.task.FileManager;
import com.vivo.vsync.sdk.channel.task.InnerTaskManager;
import com.vivo.vsync.sdk.data.Notification;
import com.vivo.vsync.sdk.data.Request;
import com.vivo.vsync.sdk.data.Response;
import com.vivo.vsync.sdk.device.AdvertiseConfig;
import com.vivo.vsync.sdk.device.ConnAction;
import com.vivo.vsync.sdk.device.DeviceCache;
import com.vivo.vsync.sdk.device.DeviceType;
import com.vivo.vsync.sdk.device.IDevice;
import com.vivo.vsync.sdk.device.LocalDeviceManager;
import com.vivo.vsync.sdk.device.VConnectionInfo;
import com.vivo.vsync.sdk.device.VScanInfo;
import com.vivo.vsync.sdk.device.WrapperDevice;
import com.vivo.vsync.sdk.device.WrapperStateChange;
import com.vivo.vsync.sdk.track.TrackerUtil;
import com.vivo.vsync.sdk.util.ExecutorCache;
import com.vivo.vsync.sdk.util.SeqGeneratorUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 函数入口类
 */
public class DeviceLinkManager {
    public static final String TAG = "DeviceLinkManager";

    /**
     * Stays null until init has accepted both the context and the config; a rejected init leaves
     * any earlier value untouched.
     */
    public Context context;

    /**
     * Null until init passes validation, which is why every forwarding method below checks it
     * first; each successful init call replaces it with a new instance.
     */
    public LocalDeviceManager localDeviceManager;

    //回调
    public CopyOnWriteArrayList<IDataReceiver> dataReceiverList = new CopyOnWriteArrayList<>();

    /**
     * Reports the outcome of the last init notification rather than whether init ran: it becomes
     * true only in notifyInitSuccess and false in notifyInitError.
     */
    public boolean isInit = false;

    //本机设备类型，首次查询时确定
    public DeviceType deviceType = DeviceType.UNKNOWN;

    /**
     * Internal bridge that init registers with InnerTaskManager, routing incoming traffic into the
     * app callbacks. Requests are delivered synchronously on the calling thread, while
     * notifications are queued onto the callback executor.
     */
    public IDataReceiver dataReceiver = new IDataReceiver() {
        @Override
        public void onReceiveRequest(Request request) {
            dispatchRequest(request);
        }

        @Override
        public void onReceiveNotification(Notification notification) {
            dispatchNotification(notification);
        }
    };

    /**
     * Holder idiom: the nested class is initialized on first access, and JVM class initialization
     * guarantees the instance is created once, even under concurrent first calls.
     */
    public static class SingletonInstance {
        public static DeviceLinkManager instance = new DeviceLinkManager();
    }

    /**
     * Private, so getInstance is the only way in; the version line is therefore logged once per
     * process.
     */
    private DeviceLinkManager() {
        //版本信息打印
        new Version().logcat();
    }

    public static DeviceLinkManager getInstance() {
        return SingletonInstance.instance;
    }

    /**
     * 注册回调
     *
     * @param cb 回调
     */
    public void registerDataReceiver(IDataReceiver cb) {
        // The synchronized block makes the contains-then-add pair atomic with respect to other
        // register and unregister calls, which the copy-on-write list alone would not. A duplicate
        // is only logged, never added twice. A null cb can be stored, because the list accepts
        // nulls; both dispatch loops skip it.
        LinkLogger.i(TAG, "registerDataReceiver cb:" + cb);
        synchronized (dataReceiverList) {
            if (!dataReceiverList.contains(cb)) {
                dataReceiverList.add(cb);
            } else {
                LinkLogger.w(TAG, "registerDataReceiver duplicated cb:" + cb);
            }
        }
    }

    /**
     * 注销回调
     *
     * @param cb 回调
     */
    public void unregisterDataReceiver(IDataReceiver cb) {
        // remove returns false when cb was never registered; that case is only logged and is
        // otherwise harmless.
        synchronized (dataReceiverList) {
            if (!dataReceiverList.remove(cb)) {
                LinkLogger.w(TAG, "registerDataReceiver isRemoveSuccess fail" + cb);
            }
        }
    }

    /**
     * 分发通知消息
     *
     * @param notification 通知消息
     */
    final void dispatchNotification(final Notification notification) {
        LinkLogger.d(TAG, "dispatchNotification:" + notification);
        // Callbacks run on the shared callback executor, so a notify method returns without
        // waiting for app code. The loop iterates over a snapshot of the copy-on-write list. A
        // receiver registered or removed during delivery therefore does not affect the
        // notification in flight and causes no ConcurrentModificationException.
        ExecutorCache.getInstance().getCallbackExecutor().submit(new Runnable() {
            @Override
            public void run() {
                for (IDataReceiver cb : dataReceiverList) {
                    if (cb != null) {
                        // Each receiver is guarded separately, so an exception from one receiver
                        // still lets the later ones receive the same notification.
                        try {
                            LinkLogger.i(TAG, "dispatchNotification cb=" + cb);
                            cb.onReceiveNotification(notification);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        LinkLogger.w(TAG, "dispatchNotification cb == null return!");
                    }
                }
            }
        });
    }

    /**
     * 分发请求
     *
     * @param request 请求
     */
    final void dispatchRequest(Request request) {
        LinkLogger.i(TAG, "dispatchRequests:" + request);
        // Unlike dispatchNotification, this runs on the caller's thread: a slow receiver blocks
        // the thread that delivered the request and delays the receivers after it.
        for (IDataReceiver cb : dataReceiverList) {
            if (cb != null) {
                try {
                    LinkLogger.i(TAG, "dispatchRequests cb=" + cb);
                    cb.onReceiveRequest(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LinkLogger.w(TAG, "dispatchRequests cb == null return!");
            }
        }
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param config  配置文件
     */
    public void init(Context context, Config config) {
        // A null context is reported as CONFIG_INVALID through the asynchronous notification path,
        // and nothing is stored; init returns early in that case.
        if (context == null) {
            LinkLogger.e(TAG, "init context = null");
            notifyInitError(ErrorCode.CONFIG_INVALID);
            return;
        }
        LinkLogger.i(TAG, "init config:" + config);
        // This check runs before any field is written, so a bad config leaves the previous context
        // and localDeviceManager in place.
        if (!Config.isValid(config)) {
            LinkLogger.e(TAG, "init config 配置不对");
            notifyInitError(ErrorCode.CONFIG_INVALID);
            return;
        }
        this.context = context;
        // The log level and tracking tool are applied before the channel and device manager are
        // started, so those later init steps already run with them in effect.
        LinkLogger.setLevel(config.getLogLevel());
        TrackerUtil.setTrackTool(config.getTrackTool());
        // A failed cache-path setup is only logged at debug level; init continues regardless.
        boolean isSetCacheSuccess = FileManager.getInstance().setFileCachePath(config.getFileCachePatch());
        LinkLogger.d(TAG, "init config setCacheSuccess:" + isSetCacheSuccess);
        //启动数据通道
        ChannelCore.getInstance().init(context);
        // The bridge receiver is registered before the LocalDeviceManager is created and started,
        // so the channel layer already has a receiver by the time device management begins.
        InnerTaskManager.getInstance().registerDataReceiver(dataReceiver);
        //本地设备管理启动点
        localDeviceManager = new LocalDeviceManager();
        // init never calls notifyInitSuccess itself, so isInit remains false until that method is
        // invoked elsewhere.
        localDeviceManager.init(config);
    }

    /**
     * 初始化报错通知
     *
     * @param errorCode 错误码
     */
    public void notifyInitError(ErrorCode errorCode) {
        LinkLogger.e(TAG, "notifyInitError:" + errorCode);
        // Cleared even if an earlier success had set it, so isInitSuccess reports false once any
        // init failure is notified.
        isInit = false;
        dispatchNotification(new Notification.Builder()
                .seqId(SeqGeneratorUtils.getInstance().genSeqId())
                .action("ACTION_INIT_FAIL")
                .errorCode(errorCode)
                .build());
    }

    public void notifyInitSuccess() {
        LinkLogger.i(TAG, "notifyInitSuccess");
        // The only place isInit becomes true.
        isInit = true;
        dispatchNotification(new Notification.Builder()
                .seqId(SeqGeneratorUtils.getInstance().genSeqId())
                .action("ACTION_INIT_SUCCESS")
                .build());
    }

    /**
     * 内部逻辑错误
     */
    public void notifyLogicError() {
        // Unlike the init notifications, a logic error leaves isInit unchanged.
        LinkLogger.e(TAG, "notifyLogicError");
        dispatchNotification(new Notification.Builder()
                .seqId(SeqGeneratorUtils.getInstance().genSeqId())
                .action("ACTION_LOGIC_ERROR")
                .build());
    }

    /**
     * 判断是否初始化成功
     *
     * @return true 成功
     */
    public boolean isInitSuccess() {
        // Returns false until notifyInitSuccess has run, even if init returned normally.
        return isInit;
    }

    /**
     * 返回context
     *
     * @return Context
     */
    public Context getContext() {
        return context;
    }

    /**
     * 判断本机类型
     *
     * @return DeviceType
     */
    public DeviceType getLocalDeviceType() {
        // Lazily resolves the device type and caches it: once the field holds PAD or PHONE,
        // DeviceProperties is never consulted again.
        if (deviceType == DeviceType.UNKNOWN) {
            boolean isPad = DeviceProperties.isTablet;

            if (isPad) {
                deviceType = DeviceType.PAD;
            } else {
                deviceType = DeviceType.PHONE;
            }
        }
        return deviceType;
    }

    /**
     * 设备连接请求确认
     *
     * @param iDevice 设备
     * @param msg     备注
     * @return 错误码
     */
    public ErrorCode connDevice(IDevice iDevice, String msg) {
        LinkLogger.i(TAG, "connDevice:" + iDevice);
        // The device-manager methods follow one pattern: they return DEVICE_NOT_INIT, return null
        // or only log when init has not created localDeviceManager, and otherwise forward their
        // arguments unchanged.
        if (localDeviceManager == null) {
            LinkLogger.e(TAG, "connDevice localDeviceManager=null");
            return ErrorCode.DEVICE_NOT_INIT;
        } else {
            return localDeviceManager.connDevice(iDevice, msg);
        }
    }

    /**
     * 获取当前连接的设备
     *
     * @return 当前连接的设备
     */
    public IDevice getNowDevice() {
        // Returns null both before init and whenever the manager itself returns null, so callers
        // cannot tell those two cases apart.
        if (localDeviceManager == null) {
            LinkLogger.e(TAG, "getNowDevice localDeviceManager=null");
            return null;
        } else {
            return localDeviceManager.getNowDevice();
        }
    }

    /**
     * 当前连接的设备Id
     *
     * @return 设备id
     */
    public String getNowDeviceId() {
        if (localDeviceManager == null) {
            LinkLogger.e(TAG, "getNowDeviceId localDeviceManager=null");
            return null;
        } else {
            return localDeviceManager.getNowDeviceId();
        }
    }

    /**
     * 本地发起连接的远端信息
     *
     * @return 远端信息
     */
    public RemoteInfo getOriginRemoteInfo() {
        if (localDeviceManager == null) {
            LinkLogger.e(TAG, "getOriginRemoteInfo localDeviceManager=null");
            return null;
        } else {
            return localDeviceManager.getOriginRemoteInfo();
        }
    }

    /**
     * 启动服务发现
     *
     * @param serviceUuid 服务id
     * @return 错误码
     */
    public ErrorCode startScanService(String serviceUuid) {
        LinkLogger.i(TAG, "startScanService:" + serviceUuid);
        // Before init this returns DEVICE_NOT_INIT instead of starting discovery; the void cancel
        // counterpart gives no such signal.
        if (localDeviceManager == null) {
            LinkLogger.e(TAG, "startScanService localDeviceManager=null");
            return ErrorCode.DEVICE_NOT_INIT;
        } else {
            return localDeviceManager.startScanService(serviceUuid);
        }
    }

    /**
     * 停止服务发现
     *
     * @param serviceUuid 服务id
     */
    public void cancelScanService(String serviceUuid) {
        LinkLogger.i(TAG, "cancelScanService:" + serviceUuid);
        if (localDeviceManager == null) {
            LinkLogger.e(TAG, "cancelScanService localDeviceManager=null");
        } else {
            localDeviceManager.cancelScanService(serviceUuid);
        }
    }

    /**
     * 连接设备
     *
     * @param iDevice 设备
     */
    public void ensureConnect(IDevice iDevice) {
        LinkLogger.i(TAG, "ensureConnect:" + iDevice);
        if (localDeviceManager == null) {
            LinkLogger.e(TAG, "ensureConnect localDeviceManager=null");
        } else {
            localDeviceManager.ensureConnect(iDevice);
        }
    }

    /**
     * 断开某个设备连接
     *
     * @param iDevice 设备
     */
    public void disconnectDevice(IDevice iDevice) {
        LinkLogger.i(TAG, "disconnectDevice:" + iDevice);
        if (localDeviceManager == null) {
            LinkLogger.e(TAG, "disconnectDevice localDeviceManager=null");
        } else {
            localDeviceManager.disconnectDevice(iDevice);
        }
    }

    /**
     * 拒绝连接
     *
     * @param iDevice 设备
     */
    public void rejectConnect(IDevice iDevice) {
        LinkLogger.w(TAG, "rejectConnect:" + iDevice);
        if (localDeviceManager == null) {
            LinkLogger.e(TAG, "localDeviceManager localDeviceManager=null");
        } else {
            localDeviceManager.rejectConnect(iDevice);
        }
    }

    /**
     * 应用转场
     *
     * @param appId      应用id
     * @param pageIndex  页面索引
     * @param pageParams 页面参数
     * @return 错误码
     */
    public ErrorCode sendDockMessage(String appId, int pageIndex, String pageParams, int messageType) {
        // The log line records only pageIndex. appId, pageParams and messageType are passed
        // through to the manager without checks.
        LinkLogger.i(TAG, "sendDockMessage activityId:" + pageIndex);
        if (localDeviceManager == null) {
            LinkLogger.e(TAG, "sendDockMessage localDeviceManager=null");
            return ErrorCode.DEVICE_NOT_INIT;
        } else {
            return localDeviceManager.sendDockMessage(appId, pageIndex, pageParams, messageType);
        }
    }

    /**
     * 取消dock消息
     *
     * @return 错误码
     */
    public ErrorCode cancelDockMessage() {
        LinkLogger.i(TAG, "cancelDockMessage");
        if (localDeviceManager == null) {
            LinkLogger.e(TAG, "cancelDockMessage localDeviceManager=null");
            return ErrorCode.DEVICE_NOT_INIT;
        } else {
            return localDeviceManager.cancelDockMessage();
        }
    }

    /**
     * 通过id获取设备
     *
     * @param deviceId 设备id
     */
    public IDevice getDeviceById(String deviceId) {
        LinkLogger.i(TAG, "getDeviceById");
        // The lookup reads DeviceCache directly instead of the manager, yet it is still gated on
        // localDeviceManager. Before init it returns null even if the cache already holds entries.
        if (localDeviceManager == null) {
            LinkLogger.e(TAG, "getDeviceById localDeviceManager=null");
            return null;
        } else {
            return DeviceCache.getInstance().getDeviceById(deviceId);
        }
    }

    /**
     * 通知连接请求确定
     *
     * @param iDevice 设备
     */
    public void notifyConnectEnsure(IDevice iDevice) {
        LinkLogger.i(TAG, "notifyConnectEnsure:" + iDevice);
        // Each notify method wraps its IDevice in a WrapperDevice before attaching it as subData.
        dispatchNotification(new Notification.Builder()
                .seqId(SeqGeneratorUtils.getInstance().genSeqId())
                .action("ACTION_CONNECT_ENSURE")
                .subData(new WrapperDevice(iDevice))
                .build());
    }

    /**
     * 通知设备丢失
     *
     * @param iDevice 设备
     */
    public void notifyDeviceLost(IDevice iDevice) {
        LinkLogger.i(TAG, "notifyDeviceLost:" + iDevice);
        dispatchNotification(new Notification.Builder()
                .seqId(SeqGeneratorUtils.getInstance().genSeqId())
                .action("ACTION_DEVICE_LOST")
                .subData(new WrapperDevice(iDevice))
                .build());
    }

    /**
     * 通知发现设备
     *
     * @param wrapperDevice 包装设备
     * @param vScanInfo     扫描信息
     */
    public void notifyFoundDevice(IDevice wrapperDevice, VScanInfo vScanInfo) {
        LinkLogger.i(TAG, "notifyFoundDevice:" + wrapperDevice);
        // The scan info is attached to the wrapper, so receivers of ACTION_DEVICE_FOUND get the
        // device and its scan details in a single subData object.
        WrapperDevice device = new WrapperDevice(wrapperDevice);
        device.setScanInfo(vScanInfo);
        dispatchNotification(new Notification.Builder()
                .seqId(SeqGeneratorUtils.getInstance().genSeqId())
                .action("ACTION_DEVICE_FOUND")
                .subData(device)
                .build());
    }

    /**
     * 通知Dock的意图
     */
    public void notifyDockIntent() {
        LinkLogger.i(TAG, "notifyDockIntent:");
        dispatchNotification(new Notification.Builder()
                .seqId(SeqGeneratorUtils.getInstance().genSeqId())
                .action("ACTION_DOCK_INTENT")
                .build());
    }

    /**
     * 停止广播
     */
    public void stopAdvertise(String id) {
        // Unlike the other forwarding methods, this logs nothing on entry, only when init has not
        // run.
        if (localDeviceManager == null) {
            LinkLogger.e(TAG, "stopAdvertise localDeviceManager=null");
        } else {
            localDeviceManager.stopAdvertise(id);
        }
    }

    /**
     * 启动广播
     *
     * @param advertiseConfig 配置信息
     * @return 错误码
     */
    public ErrorCode startAdvertise(AdvertiseConfig advertiseConfig) {
        LinkLogger.i(TAG, "startAdvertise:" + advertiseConfig);
        if (localDeviceManager == null) {
            LinkLogger.e(TAG, "startAdvertise localDeviceManager=null");
            return ErrorCode.DEVICE_NOT_INIT;
        } else {
            return localDeviceManager.startAdvertise(advertiseConfig);
        }
    }

    /**
     * 通知接力上线
     */
    public void notifyHandleOnline(IDevice iDevice) {
        LinkLogger.i(TAG, "notifyHandleOnline");
        // Reports a handoff device coming online; the ACTION_HANDOFF_OFFLINE counterpart follows
        // the same pattern.
        dispatchNotification(new Notification.Builder()
                .seqId(SeqGeneratorUtils.getInstance().genSeqId())
                .action("ACTION_HANDOFF_ONLINE")
                .subData(new WrapperDevice(iDevice))
                .build());
    }

    /**
     * 通知接力下线
     */
    public void notifyHandleOutline(IDevice iDevice) {
        LinkLogger.i(TAG, "notifyHandleOutline");
        dispatchNotification(new Notification.Builder()
                .seqId(SeqGeneratorUtils.getInstance().genSeqId())
                .action("ACTION_HANDOFF_OFFLINE")
                .subData(new WrapperDevice(iDevice))
                .build());
    }

    /**
     * 处理接力intent
     *
     * @param intent 意图
     */
    public void handleHandleOffIntent(Intent intent) {
        LinkLogger.i(TAG, "handleHandleOffIntent");
        // Before init the intent is dropped after an error log, with no notification to receivers.
        if (localDeviceManager == null) {
            LinkLogger.e(TAG, "handleHandleOffIntent localDeviceManager = null!!!");
        } else {
            localDeviceManager.handleHandleOffIntent(intent);
        }
    }

    /**
     * 设备状态动态变化
     *
     * @param iDevice 设备
     * @param action  连接动作
     */
    public void onDeviceStateChange(IDevice iDevice, ErrorCode errorCode, ConnAction action) {
        LinkLogger.i(TAG, "onDeviceStateChange:" + iDevice + ",errorCode:" + errorCode);
        // Bundles the device, error code and connection action into a single WrapperStateChange,
        // so one ACTION_DEVICE_DYNAMIC notification carries all three.
        WrapperStateChange wrapperStateChange = new WrapperStateChange(iDevice, errorCode);
        wrapperStateChange.setConnAction(action);
        dispatchNotification(new Notification.Builder()
                .seqId(SeqGeneratorUtils.getInstance().genSeqId())
                .action("ACTION_DEVICE_DYNAMIC")
                .subData(wrapperStateChange)
                .build());
    }

    /**
     * 业务请求回调
     *
     * @param response 回应
     */
    public void onResponse(Response response) {
        LinkLogger.i(TAG, "onResponse:" + response);
        // Goes to ClientImp with no localDeviceManager check, so responses are forwarded even
        // before init.
        ClientImp.getInstance().onResponse(response);
    }

    /**
     * 取消业务请求
     *
     * @param serviceId 请求id
     */
    public void cancelMessage(String serviceId) {
        LinkLogger.i(TAG, "cancelMessage:" + serviceId);
        // Like onResponse, this skips the init check and delegates the cancellation to ClientImp.
        ClientImp.getInstance().cancelRequest(serviceId);
    }

    /**
     * 返回设备列表
     *
     * @return 设备列表
     */
    public List<IDevice> getDevices() {
        // Returns null rather than an empty list before init, so callers must check for null
        // before iterating.
        if (localDeviceManager == null) {
            LinkLogger.e(TAG, "getDevices localDeviceManager=null");
            return null;
        } else {
            return localDeviceManager.getDevices();
        }
    }

    /**
     * 获取本机设备id
     *
     * @return 设备id
     */
    public String getLocalDeviceId() {
        LinkLogger.i(TAG, "getLocalDeviceId");
        if (localDeviceManager == null) {
            LinkLogger.e(TAG, "getLocalDeviceId localDeviceManager=null");
            return null;
        } else {
            return localDeviceManager.getLocalDeviceId();
        }
    }

    /**
     * 获取连接信息
     *
     * @return 本机设备连接信息
     */
    public VConnectionInfo getLocalDeviceInfo() {
        LinkLogger.i(TAG, "getLocalDeviceInfo");
        if (localDeviceManager == null) {
            LinkLogger.e(TAG, "getLocalDeviceInfo localDeviceManager=null");
            return null;
        } else {
            return localDeviceManager.getLocalDeviceInfo();
        }
    }

    /**
     * 释放
     */
    public ErrorCode release() {
        LinkLogger.i(TAG, "release");
        // Only asks the manager to release. The localDeviceManager field, isInit, the registered
        // receivers and the dataReceiver registration stay as they are, so later forwarding calls
        // still reach the same manager.
        if (localDeviceManager == null) {
            LinkLogger.e(TAG, "release localDeviceManager=null");
            return ErrorCode.DEVICE_NOT_INIT;
        } else {
            return localDeviceManager.release();
        }
    }
}
