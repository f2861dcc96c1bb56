/*
 * Receives device-discovery events from a remote service through a Binder stub and hands them to
 * every registered ScanResultListener. onDevice posts each incoming Bundle to a handler on the
 * main looper. handleMessage reads the bundle's int "type" and routes it to one of eight notify
 * paths (BLE, Wi-Fi, service info, connection initiated, connection result, transfer-layer switch,
 * disconnect, NFC touch). Each path checks or parses its payload and then calls a copy of the
 * static listeners list, and each ListenerWrapper forwards the event to its listener. The static
 * listeners list is also the monitor that guards both clientRequest and replaceListener's edits.
 */
package com.vivo.connect.sdk.scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.aiengine.find.device.sdk.FoundDeviceApi;
import com.vivo.aiengine.find.device.sdk.IClientRequest;
import com.vivo.aiengine.find.device.sdk.IFoundDevice;
import com.vivo.aiengine.find.device.sdk.MessageCallback;
import com.vivo.aiengine.find.device.sdk.impl.util.LogUtil;
import com.vivo.connbase.nfc.NfcTouchedInfo;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.ConnectionResult;
import com.vivo.connect.SwitchLayerResult;
import com.vivo.connect.discovery.ScanInfo;
import com.vivo.connect.sdk.util.JsonUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScanResultStub extends IFoundDevice.Stub {
    public static final String TAG = "ScanResultStub";
    /**
     * This is the only msg.what value that handleMessage acts on, and onDevice is the only place
     * that posts it.
     */
    public static final int MSG_DEVICE_INFO = 1;
    /**
     * Static, so every stub instance shares it. request sets it when the "server_request_stub"
     * event arrives, and getClientRequest reads it; both do so while holding the listeners lock.
     */
    public static IClientRequest clientRequest;
    /**
     * Shared registry of wrapped listeners. replaceListener changes it while holding its monitor,
     * and the notify methods loop over a copy rather than the list itself.
     */
    public static final List<ListenerWrapper> listeners
            = new ArrayList<>();
    /**
     * Bound to the main looper, so listener callbacks run on the main thread whichever binder
     * thread onDevice was called on.
     */
    public Handler handler = new DeviceInfoHandler();

    @Override
    public int getSdkApiVersionCode() {
        return 16;
    }

    @Override
    public void onDevice(Bundle result) {
        // Null bundles are dropped here before a message is built.
        if (result == null) {
            return;
        }
        // Posting rather than handling inline moves dispatch off the binder thread, and the single
        // handler queue keeps events in the order they arrived.
        Message.obtain(handler, MSG_DEVICE_INFO, result).sendToTarget();
    }

    @Override
    public void onEvent(String event, Bundle extra) {
        // Passes a null callback, so onEvent and request share one path for handling events.
        request(event, extra, null);
    }

    @Override
    public void request(String event, Bundle extra, MessageCallback callback) {
        // The switch on a String would throw NullPointerException on null, so the null case
        // returns first.
        if (event == null) {
            return;
        }
        switch (event) {
            case "server_request_stub":
                if (extra == null) {
                    return;
                }
                // Writing under the listeners lock pairs with the locked read in getClientRequest.
                synchronized (listeners) {
                    IBinder binder = extra.getBinder("k_client_request");
                    // If the bundle has no binder, any clientRequest stored earlier is kept.
                    if (binder != null) {
                        clientRequest = IClientRequest.Stub.asInterface(binder);
                    }
                }
                break;
            // All other event names are ignored.
            default:
                break;
        }
    }

    @Override
    public Bundle query(String event, Bundle extra) {
        return null;
    }

    /**
     * Holds per-listener deduplication state: for each channel, the timestamp of the current round
     * and the keys already reported in that round.
     */
    public static class ListenerWrapper {
        public long bleTimestamp;
        public long wifiTimestamp;
        public List<String> bleDeviceAddresses = new ArrayList<>();
        public List<String> wifiSsids = new ArrayList<>();
        public FoundDeviceApi.ScanResultListener listener;

        public ListenerWrapper(FoundDeviceApi.ScanResultListener listener) {
            this.listener = listener;
        }

        private void notifyBle(BluetoothDevice device, ScanResult scanResult, String config, long timestamp, String bomDeviceName, String mac) {
            // A changed timestamp starts a new round and clears the seen set. For address A with
            // timestamps 100, 100, 200: the first call reports found, the second reports an
            // update, and the third clears the set and reports found again.
            if (bleTimestamp != timestamp) {
                bleTimestamp = timestamp;
                bleDeviceAddresses.clear();
            }
            // Deduplication is keyed on device.getAddress(), while the separate mac argument from
            // the bundle goes only to the ForS callbacks.
            String mac1 = device.getAddress();
            boolean first = !bleDeviceAddresses.contains(mac1);
            LogUtil.d(TAG, "invoke function start : " + device + ", config = " + config);
            // A first sighting fires both found callbacks, and a repeat fires both update
            // callbacks, always in that pair order.
            if (first) {
                bleDeviceAddresses.add(mac1);
                listener.onFoundBleDevice(device, scanResult, config);
                listener.onFoundBleDeviceForS(bomDeviceName, mac, scanResult, config);
            } else {
                listener.onBleDeviceUpdate(device, scanResult, config);
                listener.onBleDeviceUpdateForS(bomDeviceName, mac, scanResult, config);
            }
            LogUtil.d(TAG, "invoke function end :" + device + ", config = " + config);
        }

        private void notifyWifi(android.net.wifi.ScanResult scanResult, String config, long timestamp) {
            // Uses the same round reset as notifyBle, but keyed by SSID.
            if (wifiTimestamp != timestamp) {
                wifiTimestamp = timestamp;
                wifiSsids.clear();
            }
            String ssid = scanResult.SSID;
            boolean first = !wifiSsids.contains(ssid);
            LogUtil.d(TAG, "invoke function start");
            // Every Wi-Fi result goes to onFoundWifiDevice whether or not it was seen before;
            // first appears only in the log.
            wifiSsids.add(ssid);
            listener.onFoundWifiDevice(scanResult, config);
            LogUtil.d(TAG, "invoke function end :  first = " + first
                    + ", mWifiTimeStamp = " + wifiTimestamp + ", timestamp = " + timestamp + ", configJson = " + config);
        }

        private void notifyScanInfo(ScanInfo scanInfo, long timestamp) {
            // Exceptions from the listener are caught and logged here, so the caller's loop goes
            // on to the remaining wrappers.
            try {
                listener.onFoundService(scanInfo);
                LogUtil.i(TAG, "invoke function onService end "
                                + scanInfo + ", timeStamp = " + timestamp);
            } catch (Exception e) {
                LogUtil.e(TAG, "invoke function onService error: "
                                + e.toString() + ", " + scanInfo + ", timeStamp = " + timestamp);
            }
        }

        public void notifyNfcTouched(List<NfcTouchedInfo> nfcTouchedInfoList, long timestamp, int connState) {
            try {
                listener.onNfcTouched(nfcTouchedInfoList, connState);
                LogUtil.i(TAG, "invoke onNfcTouched function end "
                        + nfcTouchedInfoList + ", timeStamp = " + timestamp);
            } catch (Exception e) {
                LogUtil.e(TAG, "invoke function onNfcTouched error:" + e.toString());
            }
        }

        /**
         * Same as notifyNfcTouched, but calls the listener's second NFC callback; the isSecond
         * flag in notifyNfcTouched chooses between the two.
         */
        public void notifySecondNfcTouched(List<NfcTouchedInfo> nfcTouchedInfoList, long timestamp, int connState) {
            try {
                listener.onNfcTouchedSecondCallback(nfcTouchedInfoList, connState);
                LogUtil.i(TAG, "invoke onNfcTouched SecondCallback function end "
                        + nfcTouchedInfoList + ", timeStamp = " + timestamp);
            } catch (Exception e) {
                LogUtil.e(TAG, "invoke function onNfcTouchedSecondCallback error:" + e.toString());
            }
        }

        private void notifyConnectionInfo(String deviceId, ConnectionInfo connectionInfo, long timestamp) {
            try {
                listener.onConnectionInitiated(deviceId, connectionInfo);
                LogUtil.i(TAG, "invoke function onServiceConnectionInitiated end, d="
                        + deviceId + ", connectionInfo=" + connectionInfo + ", timeStamp = " + timestamp);
            } catch (Exception e) {
                LogUtil.e(TAG, "invoke function onServiceConnectionInitiated error:" + e.toString());
            }
        }

        private void notifyConnectionResult(String deviceId, ConnectionResult connectionResult, long timestamp) {
            try {
                listener.onConnectionResult(deviceId, connectionResult);
                LogUtil.i(TAG, "invoke function onServiceConnectionResult end, d="
                        + deviceId + ", connectionResult=" + connectionResult + ", timeStamp = " + timestamp);
            } catch (Exception e) {
                LogUtil.i(TAG, "invoke function onServiceConnectionResult error:" + e.toString());
            }
        }

        /**
         * The switch result is serialized with JsonUtils2 only for the log line.
         */
        private void notifyTransferLayerSwitched(String deviceId, SwitchLayerResult switchResult, long timestamp) {
            try {
                listener.onTransferLayerSwitched(deviceId, switchResult);
                LogUtil.i(TAG, "invoke function onServiceTransferLayerSwitched end, d=" + deviceId
                        + ", switchResult=" + JsonUtils2.toJson(switchResult) + ", timeStamp = " + timestamp);
            } catch (Exception e) {
                LogUtil.e(TAG, "invoke function onServiceTransferLayerSwitched end, error:" + e.toString());
            }
        }

        private void notifyDisconnected(String deviceId, int dataAmount, long timestamp) {
            try {
                listener.onDisconnected(deviceId, dataAmount);
                LogUtil.i(TAG, "invoke function onServiceDisconnected end, d="
                        + deviceId + ", dataAmount=" + dataAmount + ", timeStamp = " + timestamp);
            } catch (Exception e) {
                LogUtil.e(TAG, "invoke function onServiceDisconnected error:" + e.toString());
            }
        }

        /**
         * replaceListener uses this to match wrappers against the old listener by reference.
         */
        private FoundDeviceApi.ScanResultListener getListener() {
            return listener;
        }
    }

    /**
     * Reads clientRequest under the same lock that request writes it with.
     */
    public IClientRequest getClientRequest() {
        synchronized (listeners) {
            return clientRequest;
        }
    }

    /**
     * Rejects a null device or an empty address, because each wrapper keys its seen set by
     * device.getAddress().
     */
    private void notifyBle(BluetoothDevice device, ScanResult scanResult, String configJson, long timestamp, String bomDeviceName, String mac) {
        if (device == null) {
            LogUtil.e(TAG, "notifyBle: device is null");
            return;
        }
        String mac1 = device.getAddress();
        if (TextUtils.isEmpty(mac1)) {
            LogUtil.e(TAG, "notifyBle: mac is empty");
            return;
        }
        // Loops over a copy, so a listener that calls replaceListener during its callback does not
        // change the list being iterated.
        List<ListenerWrapper> tempList = new ArrayList<>(listeners);
        for (ListenerWrapper listener : tempList) {
            listener.notifyBle(device, scanResult, configJson, timestamp, bomDeviceName, mac);
        }
    }

    private void notifyWifi(android.net.wifi.ScanResult scanResult, String configJson, long timestamp) {
        if (scanResult == null) {
            LogUtil.d(TAG, "result is null");
            return;
        }
        // An empty SSID is rejected, because the wrapper records results by SSID.
        if (TextUtils.isEmpty(scanResult.SSID)) {
            LogUtil.e(TAG, "notifyWifi: mac is empty");
            return;
        }
        List<ListenerWrapper> tempList = new ArrayList<>(listeners);
        LogUtil.d(TAG, "listener size = " + tempList.size());
        for (ListenerWrapper listener : tempList) {
            listener.notifyWifi(scanResult, configJson, timestamp);
        }
    }

    private void notifyScanInfo(String scanInfoJson, long timestamp) {
        if (TextUtils.isEmpty(scanInfoJson)) {
            LogUtil.d(TAG, "result is null");
            return;
        }
        // fromJson returns null for input that decodes to JSON null, which is why the fan-out
        // below is guarded; malformed JSON makes fromJson throw out of this method.
        ScanInfo scanInfo = new Gson().fromJson(scanInfoJson, ScanInfo.class);
        LogUtil.d(TAG, "scanInfo  is null :" + (scanInfo == null));
        List<ListenerWrapper> tempList = new ArrayList<>(listeners);
        LogUtil.d(TAG, "listener size = " + tempList.size());
        if (scanInfo != null) {
            for (ListenerWrapper listener : tempList) {
                listener.notifyScanInfo(scanInfo, timestamp);
            }
        }
    }
    private void notifyNfcTouched(String nfcTouchedInfoJson, long timestamp, int connState, boolean isSecond) {
        if (TextUtils.isEmpty(nfcTouchedInfoJson)) {
            LogUtil.d(TAG, "result is null");
            return;
        }
        // The TypeToken subclass carries the element type, so Gson builds NfcTouchedInfo objects
        // instead of generic maps.
        List<NfcTouchedInfo> nfcTouchedInfos = new Gson().fromJson(nfcTouchedInfoJson, new NfcTouchedListType(this).getType());
        LogUtil.d(TAG, "scanInfo  is null :" + (nfcTouchedInfos == null));
        List<ListenerWrapper> tempList = new ArrayList<>(listeners);
        LogUtil.d(TAG, "listener size = " + tempList.size());
        if (nfcTouchedInfos != null) {
            for (ListenerWrapper listener : tempList) {
                // continue skips the first-callback call, so each wrapper gets exactly one of the
                // two NFC callbacks.
                if (isSecond) {
                    listener.notifySecondNfcTouched(nfcTouchedInfos, timestamp, connState);
                    continue;
                }
                listener.notifyNfcTouched(nfcTouchedInfos, timestamp, connState);
            }
        }
    }

    private void notifyConnectionInfo(String connectionInfoJson, long timestamp) {
        if (TextUtils.isEmpty(connectionInfoJson)) {
            LogUtil.d(TAG, "result is null");
            return;
        }
        ConnectionInfo connectionInfo = new Gson().fromJson(connectionInfoJson, ConnectionInfo.class);
        LogUtil.d(TAG, "connectionInfo  is null :" + (connectionInfo == null));
        if (connectionInfo != null) {
            List<ListenerWrapper> tempList = new ArrayList<>(listeners);
            LogUtil.d(TAG, "listener size = " + tempList.size());
            for (ListenerWrapper listener : tempList) {
                // The device id passed to listeners is taken from the parsed ConnectionInfo
                // itself.
                listener.notifyConnectionInfo(connectionInfo.getDeviceId(), connectionInfo, timestamp);
            }
        }
    }

    private void notifyConnectionResult(String connectionResultJson, long timestamp) {
        if (TextUtils.isEmpty(connectionResultJson)) {
            LogUtil.d(TAG, "result is null");
            return;
        }
        // Parsed and null-guarded the same way as the connection-info path.
        ConnectionResult connectionResult = new Gson().fromJson(connectionResultJson, ConnectionResult.class);
        LogUtil.d(TAG, "connectionResult  is null :" + (connectionResult == null));
        if (connectionResult != null) {
            List<ListenerWrapper> tempList = new ArrayList<>(listeners);
            LogUtil.d(TAG, "listener size = " + tempList.size());
            for (ListenerWrapper listener : tempList) {
                listener.notifyConnectionResult(connectionResult.getDeviceId(), connectionResult, timestamp);
            }
        }
    }

    private void notifyTransferLayerSwitched(String deviceId, String extra, long timestamp) {
        // Unlike the JSON paths above, there is no empty check here: deviceId and whatever
        // parseSwitchLayerResult returns go straight to listeners.
        SwitchLayerResult switchResult = com.vivo.connect.sdk.util.JsonUtils2.parseSwitchLayerResult(extra);
        List<ListenerWrapper> tempList = new ArrayList<>(listeners);
        LogUtil.d(TAG, "listener size = " + tempList.size());
        for (ListenerWrapper listener : tempList) {
            listener.notifyTransferLayerSwitched(deviceId, switchResult, timestamp);
        }
    }

    private void notifyDisconnected(String deviceId, int dataAmount, long timestamp) {
        // deviceId may be null and dataAmount -1 when those bundle keys are missing, and both are
        // passed on as they are.
        List<ListenerWrapper> tempList = new ArrayList<>(listeners);
        LogUtil.d(TAG, "listener size = " + tempList.size());
        for (ListenerWrapper listener : tempList) {
            listener.notifyDisconnected(deviceId, dataAmount, timestamp);
        }
    }

    /**
     * A non-static inner class, so it can call the enclosing stub's private notify methods.
     */
    public class DeviceInfoHandler extends Handler {
        public DeviceInfoHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (msg.what == MSG_DEVICE_INFO && msg.obj instanceof Bundle) {
                Bundle bundle = (Bundle) msg.obj;
                // The class loader must be set before getParcelable so the Bundle can resolve the
                // parcelable classes when it unmarshals data sent from another process.
                bundle.setClassLoader(DeviceInfoHandler.class.getClassLoader());
                // getInt returns 0 for a missing key, which matches no branch, so such a bundle is
                // ignored.
                int type = bundle.getInt("type");
                LogUtil.d(TAG, "handle coming device info, type = " + type);
                if (type == 1) {
                    BluetoothDevice device = bundle.getParcelable("device");
                    ScanResult scanResult = bundle.getParcelable("scan_result");
                    String configJson = bundle.getString("config_json", null);
                    // A missing timestamp becomes -1, so all BLE events without one share a single
                    // deduplication round in each wrapper.
                    long timestamp = bundle.getLong("timestamp", -1);
                    String bomDeviceName = bundle.getString("ble_name", null);
                    // This mac string is read separately from the device's own address and is
                    // passed only to the ForS callbacks.
                    String mac = bundle.getString("mac_address", null);
                    notifyBle(device, scanResult, configJson, timestamp, bomDeviceName,mac);
                } else if (type == 2) {
                    android.net.wifi.ScanResult scanResult = bundle.getParcelable("scan_result");
                    String configJson = bundle.getString("config_json", null);
                    long timestamp = bundle.getLong("timestamp", -1);
                    notifyWifi(scanResult, configJson, timestamp);
                } else if (type == 3) {
                    String scanInfoJson = bundle.getString("config_json", null);
                    long timestamp = bundle.getLong("timestamp", -1);
                    notifyScanInfo(scanInfoJson, timestamp);
                } else if (type == 4) {
                    String connectionInfoJson = bundle.getString("config_json", null);
                    long timestamp = bundle.getLong("timestamp", -1);
                    notifyConnectionInfo(connectionInfoJson, timestamp);
                } else if (type == 5) {
                    // For type 5 the "config_json" key holds a ConnectionResult, despite the
                    // variable name.
                    String connectionInfoJson = bundle.getString("config_json", null);
                    long timestamp = bundle.getLong("timestamp", -1);
                    notifyConnectionResult(connectionInfoJson, timestamp);
                } else if (type == 6) {
                    String deviceId = bundle.getString("device_id", null);
                    // getString without a default returns null when the key is absent.
                    String switchResult = bundle.getString("switch_result");
                    long timestamp = bundle.getLong("timestamp", -1);
                    notifyTransferLayerSwitched(deviceId, switchResult, timestamp);
                } else if (type == 7) {
                    String deviceId = bundle.getString("device_id", null);
                    int dataAmount = bundle.getInt("data_amount", -1);
                    long timestamp = bundle.getLong("timestamp", -1);
                    notifyDisconnected(deviceId, dataAmount, timestamp);
                } else if (type == 8) {
                    String nfcTouchedInfoJson = bundle.getString("config_json", null);
                    long timestamp = bundle.getLong("timestamp", -1);
                    // Defaults to state 0 and to the first NFC callback when these keys are
                    // absent.
                    int bluetoothState = bundle.getInt("bluetooth_connect_state", 0);
                    boolean isSecond = bundle.getBoolean("bluetooth_connect_state_second_callback", false);
                    notifyNfcTouched(nfcTouchedInfoJson, timestamp, bluetoothState, isSecond);
                }
            }
        }
    }

    /**
     * Removes every wrapper whose listener is oldOne by reference, then adds one new wrapper for
     * newOne. Calling replaceListener(null, L) twice leaves two wrappers for L, so L receives each
     * event twice.
     */
    public static void replaceListener(FoundDeviceApi.ScanResultListener oldOne, FoundDeviceApi.ScanResultListener newOne) {
        // Passing the same object twice, or a null newOne, changes nothing, so this method cannot
        // remove a listener without adding one.
        if (oldOne == newOne || newOne == null) {
            LogUtil.d(TAG, "replaceListener return, new one is " + newOne);
            return;
        }
        synchronized (listeners) {
            if (oldOne != null) {
                // An explicit Iterator allows removal in the middle of the loop without a
                // ConcurrentModificationException.
                Iterator<ListenerWrapper> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    ListenerWrapper wrapper = iterator.next();
                    FoundDeviceApi.ScanResultListener listener = wrapper.getListener();
                    if (listener == oldOne) {
                        iterator.remove();
                    }
                }
            }
            // The new wrapper starts with empty seen sets and timestamps of 0, so its first BLE
            // event with a nonzero timestamp is reported as found.
            listeners.add(new ListenerWrapper(newOne));
            LogUtil.d(TAG, "add listener : " + newOne);
        }

    }
}
