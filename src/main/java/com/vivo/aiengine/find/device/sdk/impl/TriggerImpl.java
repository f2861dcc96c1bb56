/*
 * Forwards scan-trigger and scan-config requests from the SDK caller to a remote IScanTrigger
 * service, running all of them in order on one HandlerThread that is created on demand. The public
 * methods only post messages through sendMsg. MessageHandler then runs the matching handler, which
 * calls the remote service if it is bound, or else queues a copy in mPendingMessage and starts a
 * bind. The ServiceConnection callbacks post the binder back onto the same thread, where the
 * queued copies are re-posted. Each posted message pushes back a delayed MSG_RELEASE that unbinds,
 * drops the service and stops the thread, so a later request starts again with a fresh thread and
 * bind.
 */
package com.vivo.aiengine.find.device.sdk.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.aiengine.find.device.sdk.IScanTrigger;
import com.vivo.aiengine.find.device.sdk.ScanTrigger;
import com.vivo.aiengine.find.device.sdk.SdkInfo;
import com.vivo.aiengine.find.device.sdk.config.BleConfig;
import com.vivo.aiengine.find.device.sdk.config.IResult;
import com.vivo.aiengine.find.device.sdk.config.WifiConfig;
import com.vivo.aiengine.find.device.sdk.impl.util.HexUtils;
import com.vivo.aiengine.find.device.sdk.impl.util.LogUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 底层下发扫描触发类
 */
public class TriggerImpl extends ScanTrigger implements ServiceConnection {
    public static final String TAG = "TriggerImpl";

    /**
     * Message codes read by MessageHandler; arg1 carries the scan type for MSG_TRIGGER_SCAN and
     * the request code for the four config messages.
     */
    public static final int MSG_TRIGGER_SCAN = 1;
    public static final int MSG_QUIT_SCAN = 2;
    public static final int MSG_RELEASE = 3;
    public static final int MSG_SERVICE_CONNECTED = 4;
    public static final int MSG_SERVICE_DISCONNECTED = 5;
    public static final int MSG_ADD_BLE_CONFIG = 8;
    public static final int MSG_REMOVE_BLE_CONFIG = 9;
    public static final int MSG_ADD_WIFI_CONFIG = 10;
    public static final int MSG_REMOVE_WIFI_CONFIG = 11;

    //退出扫描后自动释放的延时
    public static final long AUTO_RELEASE_TIMEOUT_SHORT = 2 * 1000L;
    //其他消息后自动释放的延时
    public static final long AUTO_RELEASE_TIMEOUT_LONG = 20 * 1000L;

    public Context mContext;

    /**
     * Remote service proxy, null until a bind completes and again after a disconnect or release;
     * each handler checks it to choose between calling out now and queuing.
     */
    public IScanTrigger mTriggerService;

    /**
     * Guards creation and teardown of mHandler, which happen on caller threads in sendMsg and on
     * the handler thread in handleRelease.
     */
    public final Object mSync = new Object();
    public Handler mHandler;

    /**
     * Callbacks waiting on config requests, keyed by request code; handleConfigChange removes an
     * entry only when its request actually goes to the service, so queued requests keep their
     * callback.
     */
    public ConcurrentHashMap<Integer, IResult> mResultMap = new ConcurrentHashMap<>();
    // each config request gets its own key, so one callback may wait on several requests
    private final AtomicInteger mRequestCode = new AtomicInteger();

    //记录上一次的操作类型（蓝牙、wifi还是蓝牙和wifi一起）
    public int mTriggerType = 0;

    //记录上一次的操作超时时间
    public long mTimeout = 0;

    //记录当前消息池中剩余的消息
    public LinkedList<Message> mPendingMessage = new LinkedList<>();

    /**
     * Runs on the HandlerThread's looper, so the handle* methods run one at a time in posting
     * order.
     */
    public class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            LogUtil.d(TAG, "handle what = " + msg.what);
            switch (msg.what) {
                case MSG_TRIGGER_SCAN:
                    handleTriggerScan(msg);
                    break;
                case MSG_QUIT_SCAN:
                    handleQuitScan();
                    break;
                case MSG_RELEASE:
                    handleRelease();
                    break;
                case MSG_SERVICE_CONNECTED:
                    // A connect message without a binder is dropped, and queued requests keep
                    // waiting.
                    if (msg.obj instanceof IBinder) {
                        handleServiceConnected(((IBinder) msg.obj));
                    }
                    break;
                case MSG_SERVICE_DISCONNECTED:
                    handleServiceDisconnected();
                    break;
                case MSG_ADD_BLE_CONFIG:
                    handleConfigChange(msg, FindDeviceConstants.ACTION_REGISTER_BLE_TRIGGER);
                    break;
                case MSG_REMOVE_BLE_CONFIG:
                    handleConfigChange(msg, FindDeviceConstants.ACTION_UNREGISTER_BLE_TRIGGER);
                    break;
                case MSG_ADD_WIFI_CONFIG:
                    handleConfigChange(msg, FindDeviceConstants.ACTION_REGISTER_WIFI_TRIGGER);
                    break;
                case MSG_REMOVE_WIFI_CONFIG:
                    handleConfigChange(msg, FindDeviceConstants.ACTION_UNREGISTER_WIFI_TRIGGER);
                    break;
                default:
                    break;
            }
        }
    }

    public TriggerImpl(Context context) {
        mContext = context;
    }

    /**
     * Returns false without posting anything when the scan service version for the context is
     * negative, and callers turn that into an immediate failed result; with a null context the
     * check is skipped. Otherwise it returns true, even if no handler could be made.
     */
    private boolean sendMsg(int what, int arg1, int arg2, Object ojb) {
        if (mContext != null && SdkInfo.getScanServiceVersion(mContext) < 0) {
            return false;
        }
        synchronized (mSync) {
            // A disconnect alone never starts a new thread; the timestamp makes each new thread's
            // name differ from earlier ones.
            if (mHandler == null && what != MSG_SERVICE_DISCONNECTED) {
                String handlerThreadName = TAG + System.currentTimeMillis();
                HandlerThread handlerThread = new HandlerThread(handlerThreadName);
                handlerThread.start();
                // getLooper waits until the thread's looper is ready and gives null if the thread
                // is not alive, in which case nothing is posted.
                Looper looper = handlerThread.getLooper();
                if (looper != null) {
                    mHandler = new MessageHandler(looper);
                }
            }
            if (mHandler != null) {
                mHandler.obtainMessage(what, arg1, arg2, ojb).sendToTarget();
                // Every posted message restarts the idle countdown: 2 s after a quit, 20 s after
                // anything else. For example, a trigger at t=0 followed by quitScan at t=5 s
                // releases at t=7 s instead of t=20 s.
                long time = AUTO_RELEASE_TIMEOUT_LONG;
                if (what == MSG_QUIT_SCAN) {
                    time = AUTO_RELEASE_TIMEOUT_SHORT;
                }
                mHandler.removeMessages(MSG_RELEASE);
                mHandler.sendEmptyMessageDelayed(MSG_RELEASE, time);
            }
        }
        return true;
    }

    private void sendMsg(int what) {
        sendMsg(what, 0, 0, null);
    }

    private void triggerScan(int triggerType, long timeout) {
        // The timeout travels in obj as a boxed Long, which handleTriggerScan checks before
        // unboxing.
        sendMsg(MSG_TRIGGER_SCAN, triggerType, 0, timeout);
    }

    @Override
    public void triggerBleScan(long timeout) {
        // Types 1, 2 and 3 from these three calls are passed to the service unchanged as its scan
        // type.
        triggerScan(1, timeout);
    }

    @Override
    public void triggerWifiScan(long timeout) {
        triggerScan(2, timeout);
    }

    @Override
    public void triggerBleAndWifiScan(long timeout) {
        triggerScan(3, timeout);
    }

    @Override
    public void quitScan() {
        sendMsg(MSG_QUIT_SCAN);
    }

    private void handleTriggerScan(Message msg) {
        if (msg == null) {
            return;
        }
        if (! (msg.obj instanceof Long) ) {
            return;
        }
        int type = msg.arg1;
        long timeout = (long) msg.obj;

        // With a bound service the request goes out now; a failing remote call is only logged and
        // is not retried.
        if (mTriggerService != null) {
            mTriggerType = 0;
            mTimeout = 0;
            try {
                LogUtil.d(TAG, "trigger, type = "
                        + type + ", timeout = " + timeout);
                mTriggerService.triggerScan(mContext.getPackageName(), type, timeout, null);
            } catch (Exception e) {
                LogUtil.e(TAG, "TriggerScan err", e);
            }
        } else {
            // Unbound: keep a copy, because the looper recycles the original Message after
            // handleMessage returns, and start a bind whose connect callback replays the copy.
            Message copyMsg = copyMessage(msg);
            mPendingMessage.add(copyMsg);
            bindService();
        }
    }

    private Message copyMessage(Message msg) {
        // Obtained from mHandler so the copy targets this handler when it is re-sent with
        // sendMessage.
        Message copyMsg = mHandler.obtainMessage();
        copyMsg.what = msg.what;
        copyMsg.arg1 = msg.arg1;
        copyMsg.arg2 = msg.arg2;
        copyMsg.obj = msg.obj;
        return copyMsg;
    }

    private void handleQuitScan() {
        // The remembered type and timeout are cleared even with no service bound, and a quit is
        // never queued for later.
        mTriggerType = 0;
        mTimeout = 0;
        if (mTriggerService != null) {
            try {
                mTriggerService.quitScan(mContext.getPackageName(), null);
            } catch (Exception e) {
                LogUtil.e(TAG, "quit scan err", e);
            }
        }
    }

    /**
     * Unbinds only when a proxy exists and then clears it. quitSafely still delivers messages that
     * are already due, and clearing mHandler under mSync makes the next sendMsg build a new
     * thread.
     */
    private void handleRelease() {
        if (mTriggerService != null) {
            try {
                mContext.unbindService(this);
            } catch (Exception e) {
                //ignore
            }
        }
        handleServiceDisconnected();
        synchronized (mSync) {
            if (mHandler != null) {
                mHandler.getLooper().quitSafely();
                mHandler = null;
            }
        }
    }

    private void bindService() {
        String packageName;
        // Uses the connbase package when SdkInfo reports it present, and otherwise the AIE
        // package, with the same action in both cases.
        if (SdkInfo.existConnbase(mContext)) {
            packageName = FindDeviceConstants.CONNBASE_PACKAGE;
        } else {
            packageName = FindDeviceConstants.AIE_PACKAGE;
        }
        LogUtil.d(TAG, "try bind " + packageName);
        Intent intent = new Intent(FindDeviceConstants.SERVICE_ACTION_TRIGGER_SCAN);
        intent.setPackage(packageName);
        try {
            // Bind failures are swallowed, and the queued copy waits for a later connection.
            mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            //ignore
        }
    }

    private void handleServiceConnected(IBinder binder){
        try {
            mTriggerService = IScanTrigger.Stub.asInterface(binder);
        } catch (Exception e) {
            //ignore
        }
        LogUtil.d(TAG, "pending msg size = " + mPendingMessage.size());
        // Each queued copy is re-posted to the back of the queue instead of being handled inline,
        // so it runs after this method has set mTriggerService. These sends bypass sendMsg and do
        // not reset the release timer.
        Iterator<Message> it = mPendingMessage.iterator();
        while (it.hasNext()) {
            Message msg = it.next();
            mHandler.sendMessage(msg);
            it.remove();
        }
    }

    private void handleServiceDisconnected() {
        mTriggerService = null;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Called on the main thread; the binder is passed to the handler thread so the proxy is
        // set in order with queued work. Posting through sendMsg also restarts the 20 s release
        // countdown.
        sendMsg(MSG_SERVICE_CONNECTED, 0, 0, iBinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // The disconnect is posted only if a handler already exists, and the fields are also
        // cleared right here, so no service is used even before that message runs.
        sendMsg(MSG_SERVICE_DISCONNECTED);
        mTriggerService = null;
        mTriggerType = 0;
        mTimeout = 0;
    }

    @Override
    public void addBleScanConfig(List<BleConfig> configs, IResult result) {
        // Builds one JSON object per config under "ble_scan_config". A single config with neither
        // uuid nor manufacturerID fails the whole call through result and sends nothing; an empty
        // list still sends an empty array.
        JSONArray array = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        for (BleConfig config : configs) {
            if (TextUtils.isEmpty(config.uuid) && TextUtils.isEmpty(config.manufacturerID)) {
                LogUtil.e(TAG, "params Lost");
                result.onFinished(false);
                return;
            }
            JSONObject object = new JSONObject();
            // uuid takes precedence: when both are set, only uuid goes in, and manufacturerData is
            // added only for manufacturer-ID filters.
            if (!TextUtils.isEmpty(config.uuid)) {
                checkAndPut("uuid", config.uuid, object);
            } else {
                checkAndPut("manufacturerID", config.manufacturerID, object);
                putOpt("manufacturerData", config.manufacturerData, object);
            }
            // The byte arguments go as hex text from HexUtils, and checkAndPut leaves them out if
            // the encoding comes back empty.
            checkAndPut("manufacturerDataArg", HexUtils.encode2Hex(config.manufacturerDataArg), object);
            checkAndPut("manufacturerMaskArg", HexUtils.encode2Hex(config.manufacturerMaskArg), object);

            checkAndPut("name_regex", config.name_regex, object);
            checkAndPut("mac", config.mac, object);
            checkAndPut("custom_data", config.custom_data, object);

            // Every entry is stamped with the caller's own package name.
            checkAndPut("package", mContext.getPackageName(), object);
            // putOpt leaves out keys whose value is null, so unset optional fields are absent
            // rather than JSON null.
            putOpt("screen_off_enable", config.screen_off_enable, object);
            putOpt("ignore_time", config.ignore_time, object);
            putOpt("min_rssi", config.min_rssi, object);
            putOpt("game_mode", config.game_mode, object);
            putOpt("include_connected", config.include_connected, object);

            putOpt("keyguardScan", config.keyguardScan, object);
            putOpt("priority", config.priority, object);
            array.put(object);
        }
        try {
            jsonObject.put("ble_scan_config", array);
        } catch (JSONException e) {
            LogUtil.e(TAG, "ble parse err");
        }
        String json = jsonObject.toString();
        // Hands the text to the private overload, which assigns the request code and posts
        // MSG_ADD_BLE_CONFIG.
        addBleScanConfig(json, result);
    }

    @Override
    public void removeBleScanConfig(IResult result) {
        // Removal sends an empty Bundle; only the action string tells the service what to drop.
        Bundle bundle = new Bundle();
        int requestCode = mRequestCode.incrementAndGet();
        // If sendMsg refuses, the callback fires at once and is never stored; otherwise it is
        // stored under the code that handleConfigChange looks up.
        if (!sendMsg(MSG_REMOVE_BLE_CONFIG, requestCode, 0, bundle)) {
            LogUtil.d(TAG, "server disable return");
            result.onFinished(false);
            return;
        }
        mResultMap.put(requestCode, result);
    }

    @Override
    public void addWifiScanConfig(List<WifiConfig> configs, IResult result) {
        JSONArray array = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        for (WifiConfig config : configs) {
            JSONObject object = new JSONObject();
            // Wi-Fi configs have no required field, so a config with only empty strings and null
            // options still adds an object holding just the package name.
            checkAndPut("SSID_regex", config.SSID_regex, object);
            checkAndPut("custom_data", config.custom_data, object);

            checkAndPut("package", mContext.getPackageName(), object);
            // Stored under the key "5g", not under the field name.
            putOpt("5g", config.is5G, object);
            putOpt("game_mode", config.game_mode, object);
            putOpt("priority", config.priority, object);
            array.put(object);
        }
        try {
            jsonObject.put("wifi_scan_config", array);
        } catch (JSONException e) {
            LogUtil.e(TAG, "wifi parse err", e);
        }
        String json = jsonObject.toString();
        addWifiScanConfig(json, result);
    }

    @Override
    public void removeWifiScanConfig(IResult result) {
        Bundle bundle = new Bundle();
        int requestCode = mRequestCode.incrementAndGet();
        if (!sendMsg(MSG_REMOVE_WIFI_CONFIG, requestCode, 0, bundle)) {
            LogUtil.d(TAG, "server disable return");
            result.onFinished(false);
            return;
        }
        mResultMap.put(requestCode, result);
    }

    /**
     * Shared by the four config messages, which differ only in action. A queued copy keeps the
     * same arg1, so the replay finds the same callback entry.
     */
    private void handleConfigChange(Message msg, String action) {
        if (msg == null) {
            return;
        }
        if (!(msg.obj instanceof Bundle)) {
            return;
        }
        Bundle b = ((Bundle) msg.obj);
        IResult result = mResultMap.get(msg.arg1);
        if (mTriggerService != null) {
            mResultMap.remove(msg.arg1);
            try {
                // The looked-up IResult, null if no entry was found, is wrapped in ResultCallback
                // for the remote reply; if the call throws, the caller is told false here instead.
                mTriggerService.request(mContext.getPackageName(), action, b, new ResultCallback(this, result));
            } catch (Exception e) {
                LogUtil.e(TAG, "config change err", e);
                if (result != null) {
                    result.onFinished(false);
                }
            }
        } else {
            Message copyMsg = copyMessage(msg);
            mPendingMessage.add(copyMsg);
            bindService();
        }
    }

    private void addWifiScanConfig(String config, IResult result) {
        Bundle bundle = new Bundle();
        bundle.putString(FindDeviceConstants.K_WIFI_CONFIG_CHANGE, config);
        // Codes start at 1 and rise by one per request across all four config calls, wrapping past
        // Integer.MAX_VALUE. For example, adding BLE and then removing Wi-Fi uses codes 1 and 2.
        int requestCode = mRequestCode.incrementAndGet();
        if (!sendMsg(MSG_ADD_WIFI_CONFIG, requestCode, 0, bundle)) {
            LogUtil.d(TAG, "server disable return");
            result.onFinished(false);
            return;
        }
        mResultMap.put(requestCode, result);
    }

    private void addBleScanConfig(String config, IResult result) {
        Bundle bundle = new Bundle();
        bundle.putString(FindDeviceConstants.K_BLE_CONFIG_CHANGE, config);
        int requestCode = mRequestCode.incrementAndGet();
        if (!sendMsg(MSG_ADD_BLE_CONFIG, requestCode, 0, bundle)) {
            LogUtil.d(TAG, "server disable return");
            result.onFinished(false);
            return;
        }
        mResultMap.put(requestCode, result);
    }

    /**
     * Skips null or empty strings, so an empty value never appears under its key.
     */
    private void checkAndPut(String key, String value, JSONObject object) {
        if (!TextUtils.isEmpty(value)) {
            try {
                object.put(key, value);
            } catch (JSONException e) {
                LogUtil.e(TAG, "check err");
            }
        }
    }

    /**
     * Unlike checkAndPut, this keeps empty strings and any non-null object; JSON errors such as a
     * NaN number are logged and the key is skipped.
     */
    private void putOpt(String key, Object obj, JSONObject object) {
        try {
            object.putOpt(key, obj);
        } catch (JSONException e) {
            LogUtil.e(TAG, "put err");
        }
    }
}
