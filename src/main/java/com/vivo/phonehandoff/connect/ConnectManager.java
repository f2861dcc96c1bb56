/*
 * Wraps the device-link SDK for cross-device handoff as a lazily created singleton. It registers a
 * data receiver, configures and starts the link, answers queries about the local and current
 * devices, and sends commands to the connected device. Outgoing traffic goes through sendRequest,
 * which maps command codes 101 to 104 onto SDK actions and fires them asynchronously, only logging
 * the responses. Incoming requests and notifications arrive on mIDataReceiver, which answers
 * business-data requests and forwards device, online/offline and init events to BusinessManager.
 * init must run first, because it stores the Context that the SDK and isAppHandOffEnable use.
 */
package com.vivo.phonehandoff.connect;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.vivo.handoff.appsdk.tools.HandOffSettingTools;
import com.vivo.phonehandoff.business.BusinessManager;
import com.vivo.phonehandoff.data.DeviceModel;
import com.vivo.phonehandoff.data.HandoffModel;
import com.vivo.phonehandoff.data.SocketModel;
import com.vivo.phonehandoff.util.Utils;
import com.vivo.phonehandoff.util.VLog;
import com.vivo.vsync.sdk.Callback;
import com.vivo.vsync.sdk.ChannelDebugControl;
import com.vivo.vsync.sdk.Config;
import com.vivo.vsync.sdk.DeviceLinkManager;
import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.IDataReceiver;
import com.vivo.vsync.sdk.VSyncClient;
import com.vivo.vsync.sdk.channel.RemoteInfo;
import com.vivo.vsync.sdk.data.IParcelData;
import com.vivo.vsync.sdk.data.Notification;
import com.vivo.vsync.sdk.data.Request;
import com.vivo.vsync.sdk.data.Response;
import com.vivo.vsync.sdk.device.IDevice;
import com.vivo.vsync.sdk.device.VScanInfo;
import com.vivo.vsync.sdk.device.WrapperDevice;
import com.vivo.vsync.sdk.device.WrapperStateChange;
import com.vivo.vsync.sdk.util.MessageUtil;

import java.util.List;

/**
 * 跨设备基类
 */
public class ConnectManager {
    private static final String TAG = "ConnectBaseManager";
    //注册服务id
    public final static String SERVICE_ID = "com.vivo.phonehandoff.connect";
    //初始化状态
    private boolean mInitSuccess = false;
    /**
     * Set only by init; it stays null until then and is passed on as is.
     */
    private Context mContext;
    //单例
    private static volatile ConnectManager mSingleton;

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock keep
     * this at one instance when several threads call at once, and the first check skips the lock
     * once the instance exists.
     */
    public static ConnectManager getInstance() {
        if (mSingleton == null) {
            synchronized (ConnectManager.class) {
                if (mSingleton == null) {
                    mSingleton = new ConnectManager();
                }
            }
        }
        return mSingleton;
    }

    /**
     * 初始化成功
     *
     * @return boolean
     */
    public boolean isInitSuccess() {
        // Stays false until the receiver gets ACTION_INIT_SUCCESS, and turns false again on
        // ACTION_INIT_FAIL.
        VLog.i(TAG, "isInitSuccess " + mInitSuccess);
        return mInitSuccess;
    }

    /**
     * Called from mIDataReceiver when the SDK reports its init result, so the flag follows the SDK
     * rather than the init call here.
     */
    public void setInitSuccess(boolean success) {
        VLog.i(TAG, "setInitSuccess " + success);
        mInitSuccess = success;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // The context must be stored before initDeviceLink, which hands it to the SDK.
        // initDeviceLink registers the receiver before the SDK init call, so the init result
        // notification has a listener to reach.
        this.mContext = context;
        initDeviceLink();
    }

    //初始化deviceLink
    private void initDeviceLink() {
        //1.注册回调
        DeviceLinkManager.getInstance().registerDataReceiver(mIDataReceiver);
        //2.构建配置信息
        Config defaultConfig = new Config.Builder()
                .serviceId(SERVICE_ID).permanentScan(false).autoConnect(true)
                .setFileCachePatch("/sdcard/rcvd/").isCheckVivoAccount(true)
                .needEnsureConnectByUser(false).setAcceptTimeout(10 * 1000).needHandleOff(true)
                .setLogLevel(1).handleOffChannelType(2)
                .build();
        // Records the built configuration in the SDK debug log. Code 100 is used for every debug
        // message in this class.
        ChannelDebugControl.getInstance().addDebugMsg(100, "\u672c\u5730\u521d\u59cb\u5316\u914d\u7f6e:" + defaultConfig);
        //3.初始化
        DeviceLinkManager.getInstance().init(mContext, defaultConfig);
    }

    /**
     * Only unregisters the receiver. mInitSuccess is not reset, so isInitSuccess keeps returning
     * its last value.
     */
    public void destroy() {
        DeviceLinkManager.getInstance().unregisterDataReceiver(mIDataReceiver);
    }

    /**
     * 获取本地设备信息
     */
    public DeviceModel getSelfDeviceInfo() {
        // Converts the SDK's local device record into the app's DeviceModel.
        return Utils.convertToDeviceInfo(DeviceLinkManager.getInstance().getLocalDeviceInfo());
    }


    /**
     * 获取本地设备类型
     */
    public int getSelfDeviceType() {
        // Maps the SDK device type onto the app's own type code before logging it.
        int deviceType = Utils.convertToDeviceType(DeviceLinkManager.getInstance().getLocalDeviceType());
        VLog.d(TAG, "getSelfDeviceType " + deviceType);
        return deviceType;
    }

    /**
     * 获取所有设备
     */
    public List<IDevice> getDevices() {
        // Returns the SDK's device list directly.
        return DeviceLinkManager.getInstance().getDevices();
    }

    /**
     * 获取当前连接设备
     */
    public IDevice getNowDevice() {
        return DeviceLinkManager.getInstance().getNowDevice();
    }

    /**
     * 是否app接力可用
     *
     * @return boolean
     */
    public boolean isAppHandOffEnable() {
        // Reads the app handoff setting through the context stored by init, so it depends on init
        // having been called.
        return HandOffSettingTools.isAppHandOffEnable(mContext, 90001);
    }

    /**
     * 发送Request请求
     *
     * @param cmd        指令
     * @param parcelData 数据
     */
    public void sendRequest(final int cmd, final IParcelData parcelData) {
        // Fire-and-forget dispatcher: every branch returns before the remote side answers, and a
        // code without a case sends nothing.
        VLog.i(TAG, "sendRequest cmd " + cmd + " , parcelData " + parcelData);
        RemoteInfo remoteInfo = new RemoteInfo();
        DeviceLinkManager manager = DeviceLinkManager.getInstance();
        // The target is whichever device the SDK reports as current when this is called. Only
        // codes 101 and 104 attach this remoteInfo to their request.
        String remoteDeviceId = manager.getNowDeviceId();
        remoteInfo.setDeviceId(remoteDeviceId);
        remoteInfo.setServiceId(ConnectManager.SERVICE_ID);
        Request request;
        switch (cmd) {
            // The command code travels as its decimal string in dataParams, for example 101
            // becomes "101". The receiving side parses it back with Integer.valueOf to choose its
            // branch, and parcelData rides along as subData.
            case 101://发送业务数据
                request = new Request.Builder().action("ACTION_DEVICE_BUSINESS_DATA").remoteInfo(remoteInfo)
                        .dataParams(String.valueOf(cmd)).subData(parcelData).build();
                request.getSeqId();
                ChannelDebugControl.getInstance().addDebugMsg(100, "\u53d1\u9001Request\u6570\u636e:" + request);

                // The callback only logs the response, so the caller gets no success or failure
                // signal.
                VSyncClient.getInstance().callAsync(request, new Callback() {
                    @Override
                    public void onResponse(Response response) {
                        VLog.i(TAG, "test test_send_app2 response:" + response);
                        ChannelDebugControl.getInstance().addDebugMsg(100, "\u6536\u5230Response\u6570\u636e:" + response);
                    }
                });
                break;
            case 102://连接接力
                ChannelDebugControl.getInstance().addDebugMsg(100, "\u53d1\u9001\u63a5\u529b\u8bf7\u6c42");
                // The params carry a fixed activity id of 25 and a launch type of 1. DEVICE_ID is
                // added only when parcelData is a HandoffModel with a non-empty id, giving for
                // example {"KEY_ACTIVITY_ID":25,"KEY_HANDLE_OFF_LAUNCH_TYPE":1,"DEVICE_ID":"abc"}.
                JSONObject params = new JSONObject();
                params.put("KEY_ACTIVITY_ID", 25);
                params.put("KEY_HANDLE_OFF_LAUNCH_TYPE", 1);
                if (null != parcelData) {
                    if (parcelData instanceof HandoffModel) {
                        HandoffModel handoffModel = (HandoffModel) parcelData;
                        if (!TextUtils.isEmpty(handoffModel.getId())) {
                            params.put("DEVICE_ID", handoffModel.getId());
                        }
                    }
                }
                String paramStr = params.toJSONString();
                request = new Request.Builder().action("ACTION_DEVICE_SEND_HANDLE_OFF")
                        .dataParams(paramStr).build();
                VSyncClient.getInstance().callAsync(request, new Callback() {
                    @Override
                    public void onResponse(Response response) {
                        // The numeric response code is turned into its ErrorCode form for the
                        // debug log.
                        ChannelDebugControl.getInstance().addDebugMsg(100, "\u53d1\u9001\u63a5\u529b\u8fd4\u56de\uff1a" + ErrorCode.getCode(response.getCode()));
                        VLog.i(TAG, "sendHandOffRequest response:" + response);
                    }
                });
                break;
            case 103:
                //2.请求取消跨设备交互
                ChannelDebugControl.getInstance().addDebugMsg(100, "\u53d1\u9001\u53d6\u6d88\u63a5\u529b\u8bf7\u6c42");
                // The cancel request carries no params or target.
                request = new Request.Builder().action("ACTION_DEVICE_CANCEL_HANDLE_OFF")
                        .build();
                VSyncClient.getInstance().callAsync(request, new Callback() {

                    @Override
                    public void onResponse(Response response) {
                        ChannelDebugControl.getInstance().addDebugMsg(100, "\u53d1\u9001\u53d6\u6d88\u63a5\u529b\u8fd4\u56de\uff1a" + ErrorCode.getCode(response.getCode()));
                        VLog.i(TAG, "sendCancelHandOffRequest response:" + response);
                    }
                });
                break;
            case 104://关闭接力业务
                // Same shape as 101, so the peer reaches its case 104 through the same
                // ACTION_DEVICE_BUSINESS_DATA branch of its receiver.
                request = new Request.Builder().action("ACTION_DEVICE_BUSINESS_DATA").remoteInfo(remoteInfo)
                        .dataParams(String.valueOf(cmd)).subData(parcelData).build();
                ChannelDebugControl.getInstance().addDebugMsg(100, "\u53d1\u9001\u5173\u95ed\u63a5\u529b\u4e1a\u52a1\u8bf7\u6c42:" + request);
                VSyncClient.getInstance().callAsync(request, new Callback() {
                    @Override
                    public void onResponse(Response response) {
                        VLog.i(TAG, "test test_send_app2 response:" + response);
                        ChannelDebugControl.getInstance().addDebugMsg(100, "\u53d1\u9001\u5173\u95ed\u63a5\u529b\u4e1a\u52a1\u8bf7\u6c42\u8fd4\u56de:" + response);
                    }
                });
                break;
            default:
                break;
        }

    }

    //初始化deviceLink回调
    protected IDataReceiver mIDataReceiver = new IDataReceiver() {
        @Override
        public void onReceiveRequest(Request request) {
            // Only ACTION_DEVICE_BUSINESS_DATA is handled, and other request actions are ignored.
            // The whole body sits inside a try block, so a failure such as a non-numeric
            // dataParams value making Integer.valueOf throw is logged instead of reaching the SDK.
            try {
                VLog.i(TAG, "server onReceiveRequest :" + request);
                final String action = request.getAction();
                if (action.equals("ACTION_DEVICE_BUSINESS_DATA")) {//单向请求，数据请求
                    String flag = request.getDataParams();
                    final IParcelData parcelData = request.getSubData();
                    ChannelDebugControl.getInstance().addDebugMsg(100, "\u6536\u5230Request\u6570\u636e:" + flag);
                    ChannelDebugControl.getInstance().addDebugMsg(100, "\u6536\u5230Request\u6570\u636esubData:" + parcelData);
                    Response response = MessageUtil.responseData(request, "\u586b\u5199\u7684response");
                    // The reply goes out before the command is dispatched, so the sender's
                    // callback fires whether or not the handling below succeeds.
                    DeviceLinkManager.getInstance().onResponse(response);
                    ChannelDebugControl.getInstance().addDebugMsg(100, "\u8fd4\u56deResponse\u6570\u636e:" + response.getDataParams());
                    IParcelData data = request.getSubData();
                    int cmd = Integer.valueOf(flag);
                    switch (cmd) {
                        case 101:
                            if (data != null) {
                                // A 101 payload is used only when it is a SocketModel; any other
                                // payload is dropped without notice.
                                if (data instanceof SocketModel) {
                                    SocketModel socketModel = (SocketModel) data;
                                    BusinessManager.getInstance().receiveIpFromPhone(socketModel);
                                }
                            }
                            break;
                        case 104:
                            // Code 104 ignores the subData and only triggers removal of all calls.
                            BusinessManager.getInstance().receiveRemoveAllCall();
                            break;
                        default:
                            break;
                    }

                }
            } catch (Exception e) {
                VLog.e(TAG, "onReceiveRequest " + e);
            }

        }

        @Override
        public void onReceiveNotification(Notification notification) {
            try {
                VLog.i(TAG, "server onReceiveNotification:" + notification);
                switch (notification.getAction()) {
                    case "ACTION_DEVICE_DYNAMIC": {
                        // The subData is assumed to be a WrapperStateChange. A different type
                        // throws ClassCastException, which is caught and logged below.
                        WrapperStateChange changeListener = (WrapperStateChange) notification.getSubData();
                        ChannelDebugControl.getInstance().addDebugMsg(100, "\u8bbe\u5907\u72b6\u6001\u66f4\u65b0:" + changeListener);
                        BusinessManager.getInstance().deviceStateChanged(changeListener);
                        return;
                    }
                    case "ACTION_DEVICE_BUSINESS_DATA":
                        break;
                    case "ACTION_HANDOFF_OFFLINE":
                        BusinessManager.getInstance().notifyDeviceChange();
                        break;
                    case "ACTION_HANDOFF_ONLINE":
                        BusinessManager.getInstance().deviceHandoffOnline();
                        break;
                    case "ACTION_INIT_SUCCESS":// 初始化成功
                        // The flag is set before BusinessManager is told, so deviceInitSuccess
                        // already sees isInitSuccess return true.
                        setInitSuccess(true);
                        ChannelDebugControl.getInstance().addDebugMsg(100, "\u521d\u59cb\u5316\u6210\u529f");
                        BusinessManager.getInstance().deviceInitSuccess();
                        break;
                    case "ACTION_INIT_FAIL": {// 初始化失败
                        // On failure only the flag and the logs change, and BusinessManager is not
                        // notified.
                        setInitSuccess(false);
                        ChannelDebugControl.getInstance().addDebugMsg(100, "\u521d\u59cb\u5316\u5931\u8d25\uff1a" + notification.getCode());
                        VLog.e(TAG, "初始化失败，请检查相关配置");
                        return;
                    }
                    case "ACTION_DEVICE_FOUND":
                        WrapperDevice wrapperDevice = (WrapperDevice) notification.getSubData();
                        VScanInfo vScanInfo = wrapperDevice.getScanInfo();
                        if (null != vScanInfo) {
                            vScanInfo.getOpenId();
                        }
                        ChannelDebugControl.getInstance().addDebugMsg(100, "\u53d1\u73b0\u8bbe\u5907:" + wrapperDevice);
                        // Only the inner device is forwarded, not the wrapper with its scan info.
                        BusinessManager.getInstance().deviceFound(wrapperDevice.getDevice());
                        break;
                    case "ACTION_DOCK_INTENT":
                        ChannelDebugControl.getInstance().addDebugMsg(100, "\u901a\u8fc7dock\u70b9\u51fb\u6253\u5f00\u5e94\u7528");
                        break;
                    case "ACTION_CONNECT_ENSURE":
                        WrapperDevice wrapperDevice_ = (WrapperDevice) notification.getSubData();
                        // Only logged. The config built in initDeviceLink sets
                        // needEnsureConnectByUser(false).
                        ChannelDebugControl.getInstance().addDebugMsg(100, "\u7528\u6237\u9700\u8981\u786e\u8ba4\u8fde\u63a5:" + wrapperDevice_.getDevice());
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                VLog.e(TAG, "onReceiveNotification " + e);
            }

        }
    };

}
