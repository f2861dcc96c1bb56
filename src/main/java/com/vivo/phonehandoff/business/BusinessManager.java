/*
 * Coordinates call handoff between a phone and a pad. It tracks device connections, sends
 * call-control messages through a socket server on the phone or a socket client on the pad, and
 * streams call audio over UDP. Recorded buffers enter a ring buffer cache only while mCanTransfer
 * is set. The cache's onEnque callback drains fixed-size chunks and sends them by UDP, and
 * received UDP audio goes to PcmPlayer under the same flag. callStateChanged starts audio on
 * ACTIVE and tears it down on DISCONNECTED. Received events hop to the Android main thread through
 * small RxJava Consumer classes that notify the registered CallStateListener lists.
 */
package com.vivo.phonehandoff.business;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.vivo.handoff.appsdk.tools.HandOffSettingTools;
import com.vivo.phonehandoff.App;
import com.vivo.phonehandoff.HandoffConstant;
import com.vivo.phonehandoff.HandoffConstant.CallState;
import com.vivo.phonehandoff.HandoffNotifier;
import com.vivo.phonehandoff.audio.AacHandleListener;
import com.vivo.phonehandoff.audio.AacRecordDataManager;
import com.vivo.phonehandoff.audio.PcmRecordDataManager;
import com.vivo.phonehandoff.audio.PcmToAacCodecManager;
import com.vivo.phonehandoff.cache.IRingBufferCacheListener;
import com.vivo.phonehandoff.cache.RingBufferCache;
import com.vivo.phonehandoff.connect.ConnectManager;
import com.vivo.phonehandoff.connect.HandoffConnectionService;
import com.vivo.phonehandoff.data.DeviceModel;
import com.vivo.phonehandoff.data.HandoffModel;
import com.vivo.phonehandoff.data.SocketModel;
import com.vivo.phonehandoff.incallui.CallList;
import com.vivo.phonehandoff.incallui.InCallPresenter;
import com.vivo.phonehandoff.opswitch.OpSwitchManager;
import com.vivo.phonehandoff.play.PcmPlayer;
import com.vivo.phonehandoff.record.IRecordListener;
import com.vivo.phonehandoff.record.Recorder;
import com.vivo.phonehandoff.record.RecorderServerWrap;
import com.vivo.phonehandoff.socket.client.SocketClientManager;
import com.vivo.phonehandoff.socket.client.SocketUDPManager;
import com.vivo.phonehandoff.socket.data.AudioModel;
import com.vivo.phonehandoff.socket.data.CallInfoModel;
import com.vivo.phonehandoff.socket.data.NetWorkInfo;
import com.vivo.phonehandoff.socket.server.SocketServerManager;
import com.vivo.phonehandoff.ui.HandoffManager;
import com.vivo.phonehandoff.util.JsonUtils;
import com.vivo.phonehandoff.util.PhoneNetStateUtils;
import com.vivo.phonehandoff.util.Utils;
import com.vivo.phonehandoff.util.VLog;
import com.vivo.vsync.sdk.device.ConnState;
import com.vivo.vsync.sdk.device.IDevice;
import com.vivo.vsync.sdk.device.WrapperStateChange;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide singleton that receives recorder buffers, ring-buffer enqueue notifications and AAC
 * callbacks. init must run before most methods, because it sets the context, the record cache and
 * the recorder service wrapper they use.
 */
public class BusinessManager implements AacHandleListener, IRingBufferCacheListener, IRecordListener {

    private static final String TAG = "BusinessManager";

    private static final boolean IS_UDP = true;

    /**
     * Filled by onAudioProcess and drained by onEnque. It is created in init, so audio callbacks
     * that arrive before init would find it null.
     */
    private RingBufferCache mRecordCache;
    private RecorderServerWrap mRecorderServerWrap;
    /**
     * Audio gate, set on the first ACTIVE state and cleared on a final DISCONNECTED. It is
     * volatile so that a write in callStateChanged is seen by the recorder and UDP callbacks on
     * whatever thread they run.
     */
    private volatile boolean mCanTransfer = false;

    private volatile static BusinessManager mSingleton;

    /**
     * Double-checked locking. The volatile field plus the second null check inside the lock mean
     * two threads racing on the first call still create only one instance.
     */
    public static BusinessManager getInstance() {
        if (mSingleton == null) {
            synchronized (BusinessManager.class) {
                if (mSingleton == null) {
                    mSingleton = new BusinessManager();
                }
            }
        }
        return mSingleton;
    }

    Context mContext;

    /**
     * Notified only by sendUpdateCall, which is the path for state changes made locally on the
     * phone. The add and remove methods below keep both lists free of duplicates.
     */
    List<CallStateListener> mPhoneCallStateListeners = new ArrayList<>();
    /**
     * Notified for calls received from the peer: added, state-changed, removed, back-to-phone and
     * all-removed events, plus pad-side disconnects from callStateChanged.
     */
    List<CallStateListener> mCallStateListeners = new ArrayList<>();

    /**
     * Wires the connection and switch managers and registers the call list and in-call presenter
     * as listeners. A pad also registers its audio manager. ConnectManager is initialised first
     * because isPadDevice and isPhoneDevice read the device type from it.
     */
    public void init(Context context) {
        mContext = context;
        ConnectManager.getInstance().init(context);
        OpSwitchManager.getInstance().init(mContext);
        addCallStateListener(CallList.getInstance());
        addCallStateListener(InCallPresenter.getInstance());

        if (isPadDevice()) {
            addCallStateListener(PadAudioManager.getInstance());
        }

        // Any type other than phone gets the "Pad" label. The label only names the cache, giving
        // for example "PhoneRecordCache".
        String deviceType = isPhoneDevice() ? "Phone" : "Pad";

        mRecordCache = new RingBufferCache(1305600, deviceType + "RecordCache", 15, 40 * 32);
        // Registering here makes onEnque fire when the cache holds data, which is what drives
        // outgoing audio.
        mRecordCache.setRingBufferListener(this);

        // Makes this object the recorder's listener, so captured buffers arrive in onAudioProcess.
        Recorder.RecorderSingletone.INSTANCE.getInstance().setRecordListener(this);
        mRecorderServerWrap = new RecorderServerWrap(context);
    }

    /**
     * Only the phone runs the socket server and listens for pad audio on UDP. The pad installs its
     * own UDP receiver later, in receiveIpFromPhone, once it knows the phone's address.
     */
    public void initSocket() {
        if (isPhoneDevice()) {
            SocketServerManager.getInstance().start();

            SocketUDPManager.getInstance().setMSocketUDPReceive(new PadAudioReceiver(this));

        }
    }

    public void stopSocket() {
        if (isPhoneDevice()) {
            SocketServerManager.getInstance().stop();
        }
    }

    /**
     * Chains the audio managers. PCM output is handed to the AAC manager, whose results come back
     * to handleAacData on this object.
     */
    private void initAudio() {

        AacRecordDataManager.getInstance().init(mContext);
        AacRecordDataManager.getInstance().setAacHandleListener(this);

        PcmRecordDataManager.getInstance().init(mContext);
        PcmRecordDataManager.getInstance().setPcmHandleListener(AacRecordDataManager.getInstance());
        PcmToAacCodecManager.getInstance().init(mContext);
    }

    /**
     * Handles a call that is already ringing when a device comes up. If the feature switch is on,
     * it is offered to the selected device at once. The device-change listener is notified in
     * every case.
     */
    public void deviceInitSuccess() {
        // 如果当前正在通话
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        int callState = telephonyManager.getCallState();
        VLog.i(TAG, "deviceInitSuccess callState " + callState);
        // Only the ringing state triggers a handoff here. An idle or off-hook phone just refreshes
        // the device list.
        if (callState == TelephonyManager.CALL_STATE_RINGING) {
            if (OpSwitchManager.getInstance().isFeatureSwitchOn()) {
                sendDefaultHandoff();
            }
        }
        notifyDeviceChange();
    }

    public void deviceHandoffOnline() {
        VLog.i(TAG, "deviceHandoffOnline");
        // Coming online is handled exactly like a successful device init.
        deviceInitSuccess();
    }

    public void notifyDeviceChange() {
        if (DeviceManager.getInstance().getDeviceChangeListener() != null) {
            DeviceManager.getInstance().getDeviceChangeListener().notifyChange();
        }
    }

    public List<DeviceModel> getDeviceList() {
        return DeviceManager.getInstance().getDevices();
    }

    public DeviceModel getSelfDevice() {
        return DeviceManager.getInstance().getSelfDevice();
    }

    public DeviceModel getHandoffDevice() {
        return DeviceManager.getInstance().getConnectDevice();
    }

    /**
     * Type code 0 means phone and 1 means pad. Any other code makes both checks false, so
     * phone-only and pad-only branches are both skipped.
     */
    public boolean isPhoneDevice() {
        return ConnectManager.getInstance().getSelfDeviceType() == 0;
    }

    public boolean isPadDevice() {
        return ConnectManager.getInstance().getSelfDeviceType() == 1;
    }

    public boolean isAppSwitchOn() {
        return OpSwitchManager.getInstance().isAppSwitchOn();
    }

    public boolean isFeatureSwitchOn() {
        return OpSwitchManager.getInstance().isFeatureSwitchOn();
    }

    /**
     * Turning the feature on refreshes the device listener. Turning it off clears the device list
     * instead of notifying.
     */
    public void setFeatureSwitch(boolean isOn) {
        OpSwitchManager.getInstance().setFeatureSwitchOn(isOn);
        if (isOn) {
            DeviceChangeListener listener = DeviceManager.getInstance().getDeviceChangeListener();
            if (listener != null) {
                listener.notifyChange();
            }
        } else {
            DeviceManager.getInstance().removeAllDevice();
        }
    }

    public boolean isDeviceSwitchOn(String id) {
        return OpSwitchManager.getInstance().isDeviceSwitchOn(id);
    }

    public String getSelectedDevice() {
        return OpSwitchManager.getInstance().getSelectedDevice();
    }

    public void setSelectedDevice(String id) {
        OpSwitchManager.getInstance().setSelectedDevice(id);
    }

    public boolean isCalling() {
        return CallList.getInstance().hasHandoffCall();
    }

    public void setHandoffCall(CallInfoModel callInfoModel, boolean canHandoff) {
        CallList.getInstance().refreshCallFlag(callInfoModel, canHandoff);
    }

    /**
     * On the phone, a CONNECTED device first receives the socket URI and is then added, while a
     * DISCONNECTED one is removed. The phone then always pushes the current handoff device to its
     * client. If the device dropped mid-call, it also tells the client to handle the call on the
     * phone. A pad only logs the disconnect.
     */
    public void deviceStateChanged(WrapperStateChange wrapperStateChange) {
        VLog.i(TAG, "deviceStateChanged " + wrapperStateChange);
        if (wrapperStateChange == null) {
            VLog.e(TAG, "deviceStateChanged device cannot be null");
            return;
        }
        IDevice iDevice = wrapperStateChange.getDevice();
        if (iDevice.getConnState() == ConnState.CONNECTED) {
            if (isPhoneDevice()) {
                sendSocketInfoToClient();
                deviceFound(iDevice);
            }
        }
        if (iDevice.getConnState() == ConnState.DISCONNECTED) {
            if (isPhoneDevice()) {
                deviceDisappeared(iDevice);
            }
        }
        // Converted again, independently of the branches above, so the disconnect check below
        // works for both device types.
        DeviceModel deviceModel = Utils.convertToDeviceInfo(iDevice);
        if (isPhoneDevice()) {
            sendHandoffDevice();
            if (deviceModel.isDisconnected()) {
                if (isCalling()) {
                    sendMsgToClient(HandoffConstant.CMD_S_C_HANDLE_CALL_BY_PHONE, null);
                }
            }
        }

        if (isPadDevice()) {
            if (deviceModel.isDisconnected()) {
                VLog.i(TAG, "手机端断开连接,需要Pad端处理");
            }
        }
    }

    public void setDeviceChangeListener(DeviceChangeListener deviceChangeListener) {
        DeviceManager.getInstance().setDeviceChangeListener(deviceChangeListener);
    }

    /**
     * Buffers are dropped while no call is active, so the cache holds only in-call audio.
     */
    @Override
    public void onAudioProcess(byte[] recordBuffer, int len) {
        if (mCanTransfer) {
            mRecordCache.put(recordBuffer);
        }
    }

    @Override
    public void handleAacData(byte[] aacData) {
    }

    /**
     * Converts the SDK device to a DeviceModel and adds it to the device list. A null device is
     * logged and ignored.
     */
    public void deviceFound(IDevice iDevice) {
        if (iDevice == null) {
            VLog.e(TAG, "deviceFound device cannot be null");
            return;
        }
        DeviceModel deviceModel = Utils.convertToDeviceInfo(iDevice);
        DeviceManager.getInstance().addDevice(deviceModel);
    }

    /**
     * Mirror of deviceFound. A null device is logged and ignored.
     */
    public void deviceDisappeared(IDevice iDevice) {
        if (iDevice == null) {
            VLog.e(TAG, "deviceDisappeared device cannot be null");
            return;
        }
        DeviceModel deviceModel = Utils.convertToDeviceInfo(iDevice);
        DeviceManager.getInstance().removeDevice(deviceModel);
    }

    /**
     * Builds a text address for the peer from the first non-empty of: getHostName, getHostString,
     * then the InetAddress's host name, host address and canonical host name. getHostName may do a
     * reverse lookup, so it can block. The result then goes to the String overload.
     */
    public void acceptCall(InetSocketAddress inetSocketAddress) {
        String ipAddress = inetSocketAddress.getHostName();
        if (TextUtils.isEmpty(ipAddress)) {
            ipAddress = inetSocketAddress.getHostString();
        }
        if (TextUtils.isEmpty(ipAddress)) {
            InetAddress inetAddress = inetSocketAddress.getAddress();
            if (inetAddress != null) {
                if (TextUtils.isEmpty(ipAddress)) {
                    ipAddress = inetAddress.getHostName();
                }
                if (TextUtils.isEmpty(ipAddress)) {
                    ipAddress = inetAddress.getHostAddress();
                }
                if (TextUtils.isEmpty(ipAddress)) {
                    ipAddress = inetAddress.getCanonicalHostName();
                }
            }
        }
        acceptCall(ipAddress);
    }

    /**
     * A null address skips starting UDP. An empty string is still passed to start.
     */
    public void acceptCall(String ipAddress) {
        VLog.i(TAG, " BusinessManager acceptCall ipAddress=" + ipAddress);
        if (ipAddress != null) {
            SocketUDPManager.getInstance().start(ipAddress);
        }
    }

    /**
     * Advertises this device's socket server to the connected device, using the ws scheme, the
     * local IP and port 8988, as request 101. Without a local IP, nothing is sent.
     */
    public void sendSocketInfoToClient() {
        String ip = PhoneNetStateUtils.getLocalIPAddress(App.getContext());
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        SocketModel socketModel = new SocketModel(Utils.getSocketUri("ws", ip, 8988));
        VLog.i(TAG, "sendIpToClient " + socketModel);
        ConnectManager.getInstance().sendRequest(101, socketModel);
    }

    /**
     * Sends request 102 without a payload. It requires the feature switch and the phone role.
     */
    public void sendHandoff() {
        if (!OpSwitchManager.getInstance().isFeatureSwitchOn()) {
            VLog.i(TAG, "sendHandoff, but feature op is off");
            return;
        }
        if (isPhoneDevice()) {
            ConnectManager.getInstance().sendRequest(102, null);
        }
    }

    /**
     * Uses the stored selected device id. A null or empty selection sends nothing, because
     * sendHandoff(String) checks for it.
     */
    public void sendDefaultHandoff() {
        sendHandoff(OpSwitchManager.getInstance().getSelectedDevice());
    }

    /**
     * Each guard returns silently: feature switch off, no devices known to ConnectManager, not a
     * phone, or an empty id. Only when all pass is request 102 sent with a HandoffModel naming the
     * target.
     */
    public void sendHandoff(String id) {
        VLog.i(TAG, "sendHandoff " + id);
        if (!OpSwitchManager.getInstance().isFeatureSwitchOn()) {
            VLog.i(TAG, "sendHandoff, but feature op is off");
            return;
        }
        if (ConnectManager.getInstance().getDevices().size() <= 0) {
            VLog.i(TAG, "sendHandoff, but device is empty");
            return;
        }
        if (isPhoneDevice()) {
            if (!TextUtils.isEmpty(id)) {
                HandoffModel handoffModel = new HandoffModel();
                handoffModel.setId(id);
                ConnectManager.getInstance().sendRequest(102, handoffModel);
            }
        }
    }

    /**
     * Request 103, phone only.
     */
    public void cancelHandOff(){
        if (isPhoneDevice()) {
            ConnectManager.getInstance().sendRequest(103, null);
        }
    }

    /**
     * Request 104, phone only.
     */
    public void cancelHandOffOp(){
        if (isPhoneDevice()) {
            ConnectManager.getInstance().sendRequest(104, null);
        }
    }


    //断开设备连接并关闭Socket
    public void disconnectNowDevice(){
        //先断开设备连接
        DeviceManager.getInstance().disconnectNowDevice();
        //关闭Socket通路
        SocketServerManager.getInstance().closeSocket();
    }

    //非手机端关闭Socket连接
    public void disconnectNowSocket(){
        // The pad closes its client side. On the phone the server socket is closed by
        // disconnectNowDevice instead.
        if (!isPhoneDevice()){
            SocketClientManager.getInstance().closeConnect();
        }
    }

    /**
     * Sends the current connect device serialized as JSON. A null device is passed to JsonUtils as
     * is.
     */
    public void sendHandoffDevice() {
        sendMsgToClient(HandoffConstant.CMD_S_C_RESPONSE_DEVICES, JsonUtils.toJson(BusinessManager.getInstance().getHandoffDevice()));
    }

    /**
     * Runs on the pad when the phone advertises its socket. It parses the URI, starts the
     * websocket client, points UDP at the URI's host and installs the receiver for phone audio.
     */
    public void receiveIpFromPhone(SocketModel socketModel) {
        VLog.i(TAG, "receiveIpFromPhone " + socketModel);
        String uriStr = socketModel.getUri();

        URI uri = null;

        // A malformed URI or an init failure is caught and logged. Every step after the failing
        // one is skipped, so the UDP target and the receiver stay unchanged.
        try {
            uri = new URI(uriStr);
            SocketClientManager.getInstance().init(uri);
            SocketUDPManager.getInstance().updateIpAddress(uri.getHost());
            SocketUDPManager.getInstance().setMSocketUDPReceive(new MobileAudioReceiver(this));
        } catch (Exception e) {
            VLog.e(TAG, "receiveIpFromPhone " + e);
        }
    }

    /**
     * Phone side. With the feature on, it sends command 101, marks the call as not yet handed off
     * and binds the recorder service. With the feature off, it does nothing at all.
     */
    public void sendAddCall(CallInfoModel callInfoModel) {
        VLog.i(TAG, "sendAddCall " + callInfoModel);
        if (!isFeatureSwitchOn()) {
            VLog.i(TAG, "sendAddCall, but feature is off");
            return;
        }
        callInfoModel.setCmd(101);
        SocketServerManager.getInstance().sendMsg(callInfoModel);
        setHandoffCall(callInfoModel, false);
        mRecorderServerWrap.bindService();
    }

    /**
     * Pad side. The recorder service is bound at once on the calling thread, whatever the notifier
     * later decides about ringing state or zen mode.
     */
    public void receiveAddCall(CallInfoModel callInfoModel) {
        VLog.i(TAG, "receiveAddCall " + callInfoModel);
        // Observable.just("") only moves work to the main thread. The emitted value is ignored by
        // the consumer.
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new CallAddedNotifier(this, callInfoModel));
        mRecorderServerWrap.bindService();
    }

    /**
     * Order matters: local audio starts or stops through callStateChanged before command 102 goes
     * out. The first-call notification and the phone listeners follow, the listeners on the main
     * thread.
     */
    public void sendUpdateCall(CallInfoModel callInfoModel, int oldState, int newState) {
        VLog.i(TAG, "sendUpdateCall " + callInfoModel);
        callInfoModel.setCmd(102);
        callStateChanged(callInfoModel, oldState, newState);
        SocketServerManager.getInstance().sendMsg(callInfoModel);

        showActiveOrHoldCallNotification(mContext, newState);

        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new PhoneCallStateNotifier(this, callInfoModel, oldState, newState));

    }

    /**
     * Shows the notification once, when a call ends, only if this is still the first phone call,
     * the app handoff setting for 90001 is enabled and the feature switch is off. Updating the
     * first-call flag stops later calls from showing it again.
     */
    public void showActiveOrHoldCallNotification(Context context, int callState) {
        if (callState == CallState.DISCONNECTED) {
            if (HandoffManager.isFirstPhoneCall(context)) {
                if (HandOffSettingTools.isAppHandOffEnable(context, 90001)) {
                    if (!BusinessManager.getInstance().isFeatureSwitchOn()) {
                        HandoffNotifier.getInstance().showActiveOrHoldCallNotification(context);
                        HandoffManager.updateFirstPhoneCall(context);
                    }
                }
            }
        }
    }

    /**
     * Pad-side counterpart of sendUpdateCall. Audio follows the phone's state, then the
     * received-call listeners run on the main thread.
     */
    public void receiveUpdateCall(CallInfoModel callInfoModel, int oldState, int newState) {
        VLog.i(TAG, "receiveUpdateCall " + callInfoModel);
        callStateChanged(callInfoModel, oldState, newState);
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new CallStateNotifier(this, callInfoModel, oldState, newState));
    }

    /**
     * Uses the model's own state, not newState. A second ACTIVE update returns early, so recording
     * and playback start once. A DISCONNECTED call returns early while another handoff call id
     * remains, keeping audio for that call. Otherwise the flag is removed and the audio pipeline
     * is torn down.
     */
    public void callStateChanged(CallInfoModel callInfoModel, int oldState, int newState) {
        int callState = callInfoModel.getState();
        VLog.i(TAG, "callStateChanged " + callInfoModel
                + "callState = " + callState
                + " , mCanTransfer " + mCanTransfer);
        if (callState == CallState.ACTIVE) {
            if (mCanTransfer) {
                return;
            }
            mCanTransfer = true;
            Recorder.RecorderSingletone.INSTANCE.getInstance().startRecord();
            PcmPlayer.PcmPlayerSingletone.INSTANCE.getInstance().startPlay();
        } else if (callState == CallState.DISCONNECTED) {
            if (CallList.getInstance().hasOtherHandoffCall(callInfoModel.getId())) {
                return;
            }
            CallList.getInstance().removeCallFlag(callInfoModel);

            // Clearing the gate before stopping recorder, player and UDP stops onAudioProcess and
            // the receive methods from feeding the cache and player during teardown.
            mCanTransfer = false;
            Recorder.RecorderSingletone.INSTANCE.getInstance().stopRecord();
            PcmPlayer.PcmPlayerSingletone.INSTANCE.getInstance().stopPlay();
            SocketUDPManager.getInstance().stop();
            // Discards leftover audio so the next call does not start by sending the previous
            // call's tail.
            mRecordCache.resetData();
            mRecorderServerWrap.unBindService();
            // Only the pad tells its listeners about the disconnect here. The phone's listeners
            // hear through sendUpdateCall.
            if (!isPhoneDevice()) {
                Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new CallDisconnectedNotifier(this, callInfoModel));
            }
        }
    }

    /**
     * Command 103 through the phone's server socket.
     */
    public void sendRemoveCall(CallInfoModel callInfoModel) {
        VLog.i(TAG, "sendRemoveCall " + callInfoModel);
        callInfoModel.setCmd(103);
        SocketServerManager.getInstance().sendMsg(callInfoModel);
    }

    /**
     * Clears the handoff flag before sending command 111, so the phone's call list no longer
     * counts the call as handed off.
     */
    public void sendHandlerCallByPhone(CallInfoModel callInfoModel) {
        VLog.i(TAG, "sendHandlerCallByPhone " + callInfoModel);
        setHandoffCall(callInfoModel, false);
        callInfoModel.setCmd(111);
        SocketServerManager.getInstance().sendMsg(callInfoModel);
    }

    /**
     * Command 113. Receivers pass the model to the in-call presenter.
     */
    public void sendVideoStateChanged(CallInfoModel callInfoModel) {
        VLog.i(TAG, "sendVideoStateChanged " + callInfoModel);
        callInfoModel.setCmd(113);
        SocketServerManager.getInstance().sendMsg(callInfoModel);
    }

    public void receiveVideoStateChanged(CallInfoModel callInfoModel) {
        VLog.i(TAG, "receiveVideoStateChanged " + callInfoModel);
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new CallUpdateNotifier(this, callInfoModel));
    }

    /**
     * While another handoff call exists, only incoming calls are removed, for example a second
     * ringing call. A non-incoming call is ignored in that case.
     */
    public void receiveRemoveCall(CallInfoModel callInfoModel) {
        VLog.i(TAG, "receiveRemoveCall " + callInfoModel);
        if (CallList.getInstance().hasOtherHandoffCall(callInfoModel.getId())) {
            if (!callInfoModel.isInComingCall()) {
                VLog.i(TAG, "receiveRemoveCall hasOtherHandoffCall ");
                return;
            }
        }

        CallList.getInstance().removeCallFlag(callInfoModel);
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new CallRemovedNotifier(this, callInfoModel));
    }

    /**
     * Listener dispatch is queued on the main thread, but disconnectNowDevice runs immediately on
     * the caller's thread, so the disconnect can happen before listeners see the removals.
     */
    public void receiveRemoveAllCall() {
        VLog.i(TAG, "receiveRemoveAllCall");
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new AllCallsRemovedNotifier(this));

        disconnectNowDevice();
    }

    /**
     * Pad accepts: marks the call handed off, sends command 201 to the phone and starts UDP with
     * the no-argument start.
     */
    public void acceptCall(CallInfoModel callInfoModel) {
        VLog.i(TAG, "acceptCall " + callInfoModel);
        setHandoffCall(callInfoModel, true);
        callInfoModel.setCmd(201);
        SocketClientManager.getInstance().sendMsg(callInfoModel);
        SocketUDPManager.getInstance().start();
    }

    /**
     * Command 202 after clearing the handoff flag.
     */
    public void rejectCall(CallInfoModel callInfoModel) {
        VLog.i(TAG, "rejectCall " + callInfoModel);
        setHandoffCall(callInfoModel, false);
        callInfoModel.setCmd(202);
        SocketClientManager.getInstance().sendMsg(callInfoModel);
    }

    /**
     * Command 205 after clearing the handoff flag.
     */
    public void rejectSecondCall(CallInfoModel callInfoModel) {
        VLog.i(TAG, "rejectSecondCall " + callInfoModel);
        setHandoffCall(callInfoModel, false);
        callInfoModel.setCmd(205);
        SocketClientManager.getInstance().sendMsg(callInfoModel);
    }

    /**
     * Command 203 after clearing the handoff flag.
     */
    public void disconnectCall(CallInfoModel callInfoModel) {
        VLog.i(TAG, "disconnectCall " + callInfoModel);
        setHandoffCall(callInfoModel, false);
        callInfoModel.setCmd(203);
        SocketClientManager.getInstance().sendMsg(callInfoModel);
    }

    /**
     * Command 204 is sent for the previous call.
     */
    public void disconnectAndAcceptCall(CallInfoModel callInfoModel) {
        VLog.i(TAG, "disconnectAndAcceptCall " + callInfoModel);
        // disconnect the previous call and accept hand off call;
        setHandoffCall(callInfoModel, false);
        callInfoModel.setCmd(204);
        SocketClientManager.getInstance().sendMsg(callInfoModel);
    }

    /**
     * The new call is flagged first, then command 204 goes out for the old call, then command 201
     * for the new one. acceptCall sets the new call's flag again.
     */
    public void sendHangUpOldAndAcceptCall(CallInfoModel oldCall, CallInfoModel newCall) {
        VLog.i(TAG, "sendHangUpOldAndAcceptCall " + newCall);
        setHandoffCall(newCall, true);
        disconnectAndAcceptCall(oldCall);
        acceptCall(newCall);
    }

    /**
     * Clears the flag locally and disconnects the linked device, which ends the handoff session.
     */
    public void backToPhone(CallInfoModel callInfoModel) {
        VLog.i(TAG, "backToPhone " + callInfoModel);
        setHandoffCall(callInfoModel, false);
        DeviceManager.getInstance().disconnectDevice(DeviceManager.getInstance().getLinkDevice());
    }

    /**
     * The phone forwards the state to the pad as command 115. The pad passes the value to the
     * in-call presenter on the main thread.
     */
    public void notifyNetworkStateChange(int state) {
        VLog.i(TAG, "notifyNetworkStateChange " + state);
        if (isPhoneDevice()) {
            NetWorkInfo netWorkInfo = new NetWorkInfo();
            netWorkInfo.setCmd(115);
            netWorkInfo.setState(state);
            SocketServerManager.getInstance().sendMsg(netWorkInfo);
        } else {
            Observable.just(Integer.valueOf(state))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetworkStateNotifier(this));
        }
    }

    /**
     * Disconnects the linked device at once, then marks the call disconnected and reports it
     * removed on the main thread.
     */
    public void receiveBackToPhone(CallInfoModel callInfoModel) {
        VLog.i(TAG, "receiveBackToPhone " + callInfoModel);
        DeviceManager.getInstance().disconnectDevice(DeviceManager.getInstance().getLinkDevice());

        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BackToPhoneNotifier(this, callInfoModel));
    }

    /**
     * Phone-to-pad audio. Chunks are sent only while CallList has a handoff call. A null address
     * argument leaves the target to SocketUDPManager.
     */
    public void sendAudioDataToPeer(AudioModel audioModel) {
        if (!isCalling()) {
            return;
        }

        if (audioModel != null) {
            if (audioModel.getAudioData() != null) {
                VLog.d(TAG, " BusinessManager sendAudioDataToPeer audioData length=" + audioModel.getAudioData().length);
                Utils.isInvalidData(audioModel.getAudioData());
                SocketUDPManager.getInstance().doSend(null, audioModel.getAudioData(), audioModel.getAudioData().length);
            }
        }
    }

    /**
     * Pad-to-phone audio. Unlike the phone path, chunks that Utils reports as invalid are dropped.
     */
    public void sendAudioDataToMobile(AudioModel audioModel) {
        if (!isCalling()) {
            return;
        }
        if (audioModel != null) {
            if (audioModel.getAudioData() != null) {
                if (Utils.isInvalidData(audioModel.getAudioData())) {
                    return;
                }
                SocketUDPManager.getInstance().doSend(null, audioModel.getAudioData(), audioModel.getAudioData().length);
            }
        }
    }

    /**
     * Unwraps the model. A null model is ignored.
     */
    public void receiveAudioDataFromPad(AudioModel audioModel) {
        if (audioModel != null) {
            receiveAudioDataFromPad(audioModel.getAudioData());
        }
    }

    /**
     * Data is queued for playback only while the gate is open. The whole array length is used.
     */
    public void receiveAudioDataFromPad(byte[] pcmData) {
        if (pcmData != null) {
            if (mCanTransfer) {
                PcmPlayer.PcmPlayerSingletone.INSTANCE.getInstance().setData(pcmData, pcmData.length);
            }
        }
    }

    /**
     * Unwraps the model. A null model is ignored.
     */
    public void receiveAudioDataFromMobile(AudioModel audioModel) {
        if (audioModel != null) {
            receiveAudioDataFromMobile(audioModel.getAudioData());
        }
    }

    /**
     * Same gating as the pad variant: playback only while mCanTransfer is set.
     */
    public void receiveAudioDataFromMobile(byte[] pcmData) {
        if (pcmData != null) {
            if (mCanTransfer) {
                PcmPlayer.PcmPlayerSingletone.INSTANCE.getInstance().setData(pcmData, pcmData.length);
            }
        }
    }

    /**
     * Adding the same listener twice has no effect.
     */
    public void addCallStateListener(CallStateListener callStateListener) {
        if (!mCallStateListeners.contains(callStateListener)) {
            mCallStateListeners.add(callStateListener);
        }
    }

    /**
     * Removing null or an unregistered listener logs an error and changes nothing.
     */
    public void removeCallStateListener(CallStateListener callStateListener) {
        if (callStateListener == null || !mCallStateListeners.contains(callStateListener)) {
            VLog.e(TAG, "removeCallStateListener listener is null or not in");
            return;
        }
        mCallStateListeners.remove(callStateListener);
    }

    /**
     * Same dedupe as addCallStateListener, for the phone-side list.
     */
    public void addPhoneCallStateListener(CallStateListener callStateListener) {
        if (!mPhoneCallStateListeners.contains(callStateListener)) {
            mPhoneCallStateListeners.add(callStateListener);
        }
    }

    /**
     * Same rules as removeCallStateListener, for the phone-side list.
     */
    public void removePhoneCallStateListener(CallStateListener callStateListener) {
        if (callStateListener == null || !mPhoneCallStateListeners.contains(callStateListener)) {
            VLog.e(TAG, "removePhoneCallStateListener listener is null or not in");
            return;
        }
        mPhoneCallStateListeners.remove(callStateListener);
    }

    public void sendDeviceListToClient() {

    }

    /**
     * If the connection service has no instance, the message is silently dropped.
     */
    public void sendMsgToClient(int cmd, String content) {
        if (HandoffConnectionService.getInstance() != null) {
            HandoffConnectionService.getInstance().sendMsgToClient(cmd, content);
        }
    }

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onRecordStop() {

    }

    @Override
    public void onRecordCancel() {

    }

    /**
     * Each notification takes 40 * 16 * 30 = 19200 bytes from the cache and sends them in the
     * direction that fits the device role.
     */
    @Override
    public void onEnque() {
        AudioModel audioModel = new AudioModel();
        audioModel.setAudioData(mRecordCache.get(40 * 16 * 30));
        if (isPhoneDevice()) {
            sendAudioDataToPeer(audioModel);
        } else {
            sendAudioDataToMobile(audioModel);
        }
    }

    /**
     * Phone-side UDP receiver for pad audio. The length argument is ignored and the whole array is
     * forwarded to the singleton.
     */
    static class PadAudioReceiver implements SocketUDPManager.SocketUDPReceive {
        final BusinessManager manager;

        PadAudioReceiver(BusinessManager manager) {
            this.manager = manager;
        }

        public void onMessage(@Nullable byte[] data, int length) {
            BusinessManager.getInstance().receiveAudioDataFromPad(data);
        }
    }

    /**
     * Pad-side UDP receiver for phone audio, installed by receiveIpFromPhone.
     */
    static class MobileAudioReceiver implements SocketUDPManager.SocketUDPReceive {
        final BusinessManager manager;

        MobileAudioReceiver(BusinessManager manager) {
            this.manager = manager;
        }

        public void onMessage(@Nullable byte[] data, int length) {
            BusinessManager.getInstance().receiveAudioDataFromMobile(data);
        }
    }

    /**
     * Main-thread step of receiveAddCall.
     */
    static class CallAddedNotifier implements Consumer<Object> {
        final BusinessManager manager;
        final CallInfoModel callInfoModel;

        CallAddedNotifier(BusinessManager manager, CallInfoModel callInfoModel) {
            this.manager = manager;
            this.callInfoModel = callInfoModel;
        }

        /**
         * Only a RINGING call with zen mode off reaches the listeners, after being marked not
         * handed off. For example, a call first reported as ACTIVE shows no call UI.
         */
        public void accept(Object value) throws Throwable {
            if (this.callInfoModel.getState() != CallState.RINGING) {
                VLog.d("BusinessManager", "receiveAddCall state is not Ringing");
            } else if (Utils.isZenModeOn(this.manager.mContext)) {
                VLog.d("BusinessManager", "pad zen mode is on, no call ui!");
            } else {
                this.manager.setHandoffCall(this.callInfoModel, false);
                Iterator iterator = this.manager.mCallStateListeners.iterator();

                while(iterator.hasNext()) {
                    ((CallStateListener)iterator.next()).onCallAdded(this.callInfoModel);
                }
            }

        }
    }

    /**
     * Notifies the phone-side list with the states captured when the update was sent.
     */
    static class PhoneCallStateNotifier implements Consumer<String> {
        final BusinessManager manager;
        final CallInfoModel callInfoModel;
        final int newState;
        final int oldState;

        PhoneCallStateNotifier(BusinessManager manager, CallInfoModel callInfoModel, int oldState, int newState) {
            this.manager = manager;
            this.callInfoModel = callInfoModel;
            this.oldState = oldState;
            this.newState = newState;
        }

        public void accept(String value) throws Throwable {
            Iterator iterator = this.manager.mPhoneCallStateListeners.iterator();

            while(iterator.hasNext()) {
                ((CallStateListener)iterator.next()).onCallStateChanged(this.callInfoModel, this.oldState, this.newState);
            }

        }
    }

    /**
     * Notifies the received-call list with the captured old and new states.
     */
    static class CallStateNotifier implements Consumer<Object> {
        final BusinessManager manager;
        final CallInfoModel callInfoModel;
        final int newState;
        final int oldState;

        CallStateNotifier(BusinessManager manager, CallInfoModel callInfoModel, int oldState, int newState) {
            this.manager = manager;
            this.callInfoModel = callInfoModel;
            this.oldState = oldState;
            this.newState = newState;
        }

        public void accept(Object value) throws Throwable {
            Iterator iterator = this.manager.mCallStateListeners.iterator();

            while(iterator.hasNext()) {
                ((CallStateListener)iterator.next()).onCallStateChanged(this.callInfoModel, this.oldState, this.newState);
            }

        }
    }

    /**
     * Reports the removal to every received-call listener.
     */
    static class CallRemovedNotifier implements Consumer<String> {
        final BusinessManager manager;
        final CallInfoModel callInfoModel;

        CallRemovedNotifier(BusinessManager manager, CallInfoModel callInfoModel) {
            this.manager = manager;
            this.callInfoModel = callInfoModel;
        }

        public void accept(String value) throws Throwable {
            Iterator iterator = this.manager.mCallStateListeners.iterator();

            while(iterator.hasNext()) {
                ((CallStateListener)iterator.next()).onCallRemoved(this.callInfoModel);
            }

        }
    }

    /**
     * Goes straight to the in-call presenter rather than through the listener list.
     */
    static class CallUpdateNotifier implements Consumer<Object> {
        final BusinessManager manager;
        final CallInfoModel callInfoModel;

        CallUpdateNotifier(BusinessManager manager, CallInfoModel callInfoModel) {
            this.manager = manager;
            this.callInfoModel = callInfoModel;
        }

        public void accept(Object value) throws Throwable {
            InCallPresenter.getInstance().onCallUpdate(this.callInfoModel);
        }
    }

    /**
     * Main-thread step of receiveBackToPhone.
     */
    static class BackToPhoneNotifier implements Consumer<Object> {
        final BusinessManager manager;
        final CallInfoModel callInfoModel;

        BackToPhoneNotifier(BusinessManager manager, CallInfoModel callInfoModel) {
            this.manager = manager;
            this.callInfoModel = callInfoModel;
        }

        /**
         * The state is forced to DISCONNECTED before listeners run, so they see an ended call.
         */
        public void accept(Object value) throws Throwable {
            this.callInfoModel.setState(CallState.DISCONNECTED);
            Iterator iterator = this.manager.mCallStateListeners.iterator();

            while(iterator.hasNext()) {
                ((CallStateListener)iterator.next()).onCallRemoved(this.callInfoModel);
            }

        }
    }

    /**
     * Main-thread step of receiveRemoveAllCall.
     */
    static class AllCallsRemovedNotifier implements Consumer<Object> {
        final BusinessManager manager;

        AllCallsRemovedNotifier(BusinessManager manager) {
            this.manager = manager;
        }

        /**
         * Runs at most the number of calls counted at the start, each time taking the current
         * first call. This relies on onCallRemoved taking that call out of CallList; otherwise the
         * same call would be reported on every pass. A null first call ends the loop early and
         * also skips removeAllCallWindowUpdateListener.
         */
        public void accept(Object value) throws Throwable {
            CallList callList = CallList.getInstance();
            int callCount = callList.getCallCount();

            for(int i = 0; i < callCount; ++i) {
                CallInfoModel firstCall = callList.getFirstCall();
                if (firstCall == null) {
                    return;
                }

                firstCall.setState(CallState.DISCONNECTED);
                Iterator iterator = this.manager.mCallStateListeners.iterator();

                while(iterator.hasNext()) {
                    ((CallStateListener)iterator.next()).onCallRemoved(firstCall);
                }
            }

            CallList.getInstance().removeAllCallWindowUpdateListener();
        }
    }

    /**
     * Passes the boxed state from notifyNetworkStateChange to the in-call presenter.
     */
    static class NetworkStateNotifier implements Consumer<Integer> {
        final BusinessManager manager;

        NetworkStateNotifier(BusinessManager manager) {
            this.manager = manager;
        }

        public void accept(Integer networkState) throws Throwable {
            InCallPresenter.getInstance().updateNetworkStateChanged(networkState);
        }
    }

    /**
     * Queued by callStateChanged on the pad.
     */
    static class CallDisconnectedNotifier implements Consumer<Object> {
        final BusinessManager manager;
        final CallInfoModel callInfoModel;

        CallDisconnectedNotifier(BusinessManager manager, CallInfoModel callInfoModel) {
            this.manager = manager;
            this.callInfoModel = callInfoModel;
        }

        /**
         * Forces DISCONNECTED and then reports the call removed to every received-call listener.
         */
        public void accept(Object value) throws Throwable {
            this.callInfoModel.setState(CallState.DISCONNECTED);
            Iterator iterator = this.manager.mCallStateListeners.iterator();

            while(iterator.hasNext()) {
                ((CallStateListener)iterator.next()).onCallRemoved(this.callInfoModel);
            }

        }
    }
}
