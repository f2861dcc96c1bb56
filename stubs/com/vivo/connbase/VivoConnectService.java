/*
 * Links endpoints held in one object, and its methods read and change the listener, name and
 * scanner maps and the link list only under the instance lock. Every callback into an app is made
 * after that lock is released. A link is looked up again through find, which returns the matching
 * end first. acceptConnection reports success to both ends only once the second end has set its
 * payload callback.
 */
package com.vivo.connbase;

/*
 * Stand-in for vivo connbase's connect service (com.vivo.connbase/com.vivo.connbase.VivoConnectService, a vivo system
 * app that can't be had here), as the IClient binder that ConnectBase binds.
 * It gives this device's id and links the endpoints that meet in it: an endpoint listens on a service id
 * (startAdvertising or setConnectionCallback); a connect to that service id opens a link and tells both ends of the
 * request; each end's acceptConnection keeps its payload callback, and once both accepted both get the result; a payload
 * sent over the link arrives at the other end's payload callback and the sender gets the transfer update.
 * The connecting end knows its peer by the device id it asked for, the listening end by this device's id.
 * Every call answers through the Messenger: "res" (0 or a StatusCode), "exc", "extra" ("extra_1").
 * The start and the tests register it for ConnectBase's bind.
 */

import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.connect.ConnectOptions;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.ConnectionResult;
import com.vivo.connect.StatusCode;
import com.vivo.connect.SwitchLayerResult;
import com.vivo.connect.discovery.ScanInfo;
import com.vivo.connect.parames.CommonOptions;
import com.vivo.connect.sdk.callback.CheckConnectInfoCallback;
import com.vivo.connect.sdk.util.JsonUtils2;
import com.vivo.connect.transfer.Payload;
import com.vivo.connect.transfer.PayloadTransferUpdate;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VivoConnectService extends IClient.Stub {
    public static final String TAG = "VivoConnectService";

    /** One end of a link: the app's callbacks on it and the id it knows its peer by. */
    public static class End {
        public final String serviceId;
        public final String peerId;
        public final String peerName;
        public final IConnectionCallback connection;
        public IPayloadCallback payload;

        End(String serviceId, String peerId, String peerName, IConnectionCallback connection) {
            this.serviceId = serviceId;
            this.peerId = peerId;
            this.peerName = peerName;
            this.connection = connection;
        }
    }

    public final String deviceId;
    /** service id -> the connection callback of the end listening on it */
    public final Map<String, IConnectionCallback> listeners = new HashMap<>();
    /** service id -> the name the listening end advertises */
    public final Map<String, String> names = new HashMap<>();
    /** service id -> the scan callback looking for it */
    public final Map<String, IScanCallback> scanners = new HashMap<>();
    /** each link as its two ends */
    public final List<End[]> links = new ArrayList<>();

    public VivoConnectService() {
        this(UUID.randomUUID().toString().replace("-", "").substring(0, 16));
    }

    public VivoConnectService(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void getDeviceId(Messenger messenger) {
        Bundle extra = new Bundle();
        extra.putString("extra_1", deviceId);
        reply(messenger, StatusCode.STATUS_SUCCESS, null, extra);
    }

    @Override
    public void startAdvertising(Messenger messenger, String name, String serviceId, String options, IConnectionCallback callback) {
        synchronized (this) {
            listeners.put(serviceId, callback);
            names.put(serviceId, name);
        }
        reply(messenger, StatusCode.STATUS_SUCCESS, null, null);
        IScanCallback scanner;
        synchronized (this) {
            scanner = scanners.get(serviceId);
        }
        if (scanner != null) {
            found(scanner, serviceId, name);
        }
    }

    @Override
    public synchronized void stopAdvertising(Messenger messenger, String serviceId) {
        listeners.remove(serviceId);
        names.remove(serviceId);
        reply(messenger, StatusCode.STATUS_SUCCESS, null, null);
    }

    @Override
    public synchronized void setConnectionCallback(Messenger messenger, String serviceId, IConnectionCallback callback) {
        listeners.put(serviceId, callback);
        if (!names.containsKey(serviceId)) {
            names.put(serviceId, Build.MODEL);
        }
        reply(messenger, StatusCode.STATUS_SUCCESS, null, null);
    }

    @Override
    public void setConnectionCallbackParames(Messenger messenger, String options, IConnectionCallback callback) {
        setConnectionCallback(messenger, JsonUtils2.parseConnectOptions(options).getServiceId(), callback);
    }

    @Override
    public void startScan(Messenger messenger, String serviceId, String options, IScanCallback callback) {
        Map<String, String> advertised;
        synchronized (this) {
            scanners.put(serviceId, callback);
            advertised = new HashMap<>(names);
        }
        reply(messenger, StatusCode.STATUS_SUCCESS, null, null);
        if (advertised.containsKey(serviceId)) {
            found(callback, serviceId, advertised.get(serviceId));
        }
    }

    @Override
    public synchronized void stopScan(Messenger messenger, String serviceId) {
        scanners.remove(serviceId);
        reply(messenger, StatusCode.STATUS_SUCCESS, null, null);
    }

    @Override
    public void connect(Messenger messenger, String name, String deviceId, String options, IConnectionCallback callback) {
        ConnectOptions connectOptions = JsonUtils2.parseConnectOptions(options);
        String serviceId = connectOptions == null ? null : connectOptions.getServiceId();
        End connecting;
        End listening;
        synchronized (this) {
            IConnectionCallback listener = serviceId == null ? null : listeners.get(serviceId);
            if (listener == null) {
                reply(messenger, StatusCode.STATUS_CANNOT_FOUND_SERVICE, new IllegalStateException("nothing listens on " + serviceId), null);
                return;
            }
            connecting = new End(serviceId, deviceId, names.get(serviceId), callback);
            listening = new End(serviceId, this.deviceId, name, listener);
            links.add(new End[]{connecting, listening});
        }
        reply(messenger, StatusCode.STATUS_SUCCESS, null, null);
        String extraInfo = connectOptions.getExtraInfo();
        request(connecting, false, extraInfo);
        request(listening, true, extraInfo);
    }

    @Override
    public void acceptConnection(Messenger messenger, String serviceId, String deviceId, IPayloadCallback callback) {
        End[] link;
        synchronized (this) {
            link = find(serviceId, deviceId, false);
            if (link == null) {
                reply(messenger, StatusCode.STATUS_CONN_NOT_ESTABLISHED, new IllegalStateException("no connection request from " + deviceId), null);
                return;
            }
            link[0].payload = callback;
        }
        reply(messenger, StatusCode.STATUS_SUCCESS, null, null);
        if (link[1].payload != null) {
            result(link[0], StatusCode.STATUS_SUCCESS);
            result(link[1], StatusCode.STATUS_SUCCESS);
        }
    }

    @Override
    public void acceptConnectionParames(Messenger messenger, String options, IPayloadCallback callback) {
        CommonOptions commonOptions = JsonUtils2.parseCommonOptions(options);
        acceptConnection(messenger, commonOptions.getServiceId(), commonOptions.getDeviceId(), callback);
    }

    @Override
    public void rejectConnection(Messenger messenger, String serviceId, String deviceId) {
        End[] link;
        synchronized (this) {
            link = find(serviceId, deviceId, false);
            unlink(link);
        }
        if (link == null) {
            reply(messenger, StatusCode.STATUS_CONN_NOT_ESTABLISHED, new IllegalStateException("no connection request from " + deviceId), null);
            return;
        }
        reply(messenger, StatusCode.STATUS_SUCCESS, null, null);
        result(link[0], StatusCode.STATUS_AUTH_LOCAL_REJECTED);
        result(link[1], StatusCode.STATUS_AUTH_REMOTE_REJECTED);
    }

    @Override
    public void rejectConnectionParamError(Messenger messenger, String options) {
        CommonOptions commonOptions = JsonUtils2.parseCommonOptions(options);
        rejectConnection(messenger, commonOptions.getServiceId(), commonOptions.getDeviceId());
    }

    @Override
    public void sendPayload(Messenger messenger, String deviceId, String serviceId, String payload, int dataAmount, ParcelFileDescriptor[] descriptors) {
        End[] link;
        synchronized (this) {
            link = find(serviceId, deviceId, true);
        }
        if (link == null) {
            reply(messenger, StatusCode.STATUS_CONN_NOT_ESTABLISHED, new IllegalStateException("not connected to " + deviceId), null);
            return;
        }
        Payload sent = JsonUtils2.parsePayload(payload);
        long size = sent.getType() == Payload.Type.BYTES ? sent.asBytes().length
                : sent.getType() == Payload.Type.FILE ? sent.asFile().getSize() : sent.asStream().getSize();
        try {
            if (sent.getType() == Payload.Type.BYTES) {
                link[1].payload.onPayloadReceived(link[1].peerId, payload);
            } else {
                ParcelFileDescriptor descriptor = sent.getType() == Payload.Type.STREAM ? descriptors[0]
                        : ParcelFileDescriptor.open(sent.asFile().asJavaFile(), ParcelFileDescriptor.MODE_READ_ONLY);
                link[1].payload.onFileReceived(link[1].peerId, payload, descriptor);
            }
        } catch (RemoteException | FileNotFoundException e) {
            reply(messenger, StatusCode.STATUS_TRANSFER_FAILED, e, null);
            return;
        }
        reply(messenger, StatusCode.STATUS_SUCCESS, null, null);
        String update = JsonUtils2.toJson(new PayloadTransferUpdate(size, size, sent.getId(), StatusCode.STATUS_SUCCESS));
        try {
            link[0].payload.onPayloadTransferUpdate(link[0].peerId, update);
            link[1].payload.onPayloadTransferUpdate(link[1].peerId, update);
        } catch (RemoteException e) {
            Log.w(TAG, "transfer update: " + e);
        }
    }

    @Override
    public void cancelTransmit(Messenger messenger, String serviceId, long payloadId, String deviceId) {
        // payloads are handed over whole, at once: nothing is left in flight to cancel
        reply(messenger, StatusCode.STATUS_SUCCESS, null, null);
    }

    @Override
    public void disconnect(Messenger messenger, String serviceId, String deviceId) {
        End[] link;
        synchronized (this) {
            link = find(serviceId, deviceId, true);
            if (link == null) {
                link = find(serviceId, deviceId, false);
            }
            unlink(link);
        }
        if (link == null) {
            reply(messenger, StatusCode.STATUS_CONN_NOT_ESTABLISHED, new IllegalStateException("not connected to " + deviceId), null);
            return;
        }
        reply(messenger, StatusCode.STATUS_SUCCESS, null, null);
        for (End end : link) {
            try {
                end.connection.onDisconnect(end.peerId, end.serviceId, 0);
            } catch (RemoteException e) {
                Log.w(TAG, "disconnect: " + e);
            }
        }
    }

    @Override
    public void disconnectParames(Messenger messenger, String options) {
        CommonOptions commonOptions = JsonUtils2.parseCommonOptions(options);
        disconnect(messenger, commonOptions.getServiceId(), commonOptions.getDeviceId());
    }

    @Override
    public void disconnectP2P(Messenger messenger, String serviceId, String deviceId) {
        switchTransferLayer(messenger, serviceId, deviceId, 0);
    }

    @Override
    public void disconnectP2pParames(Messenger messenger, String options) {
        CommonOptions commonOptions = JsonUtils2.parseCommonOptions(options);
        disconnectP2P(messenger, commonOptions.getServiceId(), commonOptions.getDeviceId());
    }

    @Override
    public void switchTransferLayer(Messenger messenger, String serviceId, String deviceId, int dataAmount) {
        End[] link;
        synchronized (this) {
            link = find(serviceId, deviceId, true);
        }
        if (link == null) {
            reply(messenger, StatusCode.STATUS_CONN_NOT_ESTABLISHED, new IllegalStateException("not connected to " + deviceId), null);
            return;
        }
        reply(messenger, StatusCode.STATUS_SUCCESS, null, null);
        for (End end : link) {
            SwitchLayerResult result = new SwitchLayerResult();
            result.status = StatusCode.STATUS_SUCCESS;
            result.deviceId = end.peerId;
            result.serviceId = end.serviceId;
            result.dataAmount = dataAmount;
            try {
                end.connection.onTransferLayerSwitched(end.peerId, JsonUtils2.toJson(result));
            } catch (RemoteException e) {
                Log.w(TAG, "switch layer: " + e);
            }
        }
    }

    @Override
    public void checkSession(Messenger messenger, String deviceId, String serviceId, ICheckSessionCallback callback) {
        unsupported(messenger, "checkSession");
    }

    @Override
    public void startOriginalAdvertising(Messenger messenger, String serviceId, AdvertiseSettings settings, AdvertiseData advertiseData, AdvertiseData scanResponse, IAdvertiseCallback callback) {
        unsupported(messenger, "startOriginalAdvertising");
    }

    @Override
    public void stopOriginalAdvertising(Messenger messenger, String serviceId) {
        unsupported(messenger, "stopOriginalAdvertising");
    }

    @Override
    public void addAdvertisingConfig(Messenger messenger, String config) {
        unsupported(messenger, "addAdvertisingConfig");
    }

    @Override
    public void removeAdvertisingConfig(Messenger messenger, String serviceId) {
        unsupported(messenger, "removeAdvertisingConfig");
    }

    @Override
    public void enableAdvertisingConfigByServiceID(Messenger messenger, String serviceId) {
        unsupported(messenger, "enableAdvertisingConfigByServiceID");
    }

    @Override
    public void disableAdvertisingConfigByServiceID(Messenger messenger, String serviceId) {
        unsupported(messenger, "disableAdvertisingConfigByServiceID");
    }

    @Override
    public void getAdvertisingConfigByServiceID(Messenger messenger, String serviceId) {
        unsupported(messenger, "getAdvertisingConfigByServiceID");
    }

    @Override
    public void isAccountLogin(Messenger messenger) {
        unsupported(messenger, "isAccountLogin");
    }

    @Override
    public void setAccountsUpdateCallback(Messenger messenger, IAccountsUpdateCallback callback) {
        // there is no vivo account here, so no account update ever comes
        reply(messenger, StatusCode.STATUS_SUCCESS, null, null);
    }

    @Override
    public void showAccountLoginPrompt(Messenger messenger, String accountTag, IAccountLoginCallback callback) {
        unsupported(messenger, "showAccountLoginPrompt");
    }

    @Override
    public void checkAppAuthorization(Messenger messenger) {
        unsupported(messenger, "checkAppAuthorization");
    }

    @Override
    public void openAuthorization(Messenger messenger, ICheckAuthorizationCallback callback) {
        unsupported(messenger, "openAuthorization");
    }

    @Override
    public void checkConnectInfo(Messenger messenger, CheckConnectInfoCallback callback) {
        unsupported(messenger, "checkConnectInfo");
    }

    /** The link in which one end is on serviceId and knows its peer as peerId, that end first. */
    private End[] find(String serviceId, String peerId, boolean accepted) {
        for (End[] link : links) {
            for (int i = 0; i < 2; i++) {
                End end = link[i];
                if (TextUtils.equals(end.serviceId, serviceId) && TextUtils.equals(end.peerId, peerId)
                        && (end.payload != null) == accepted && (!accepted || link[1 - i].payload != null)) {
                    return new End[]{end, link[1 - i]};
                }
            }
        }
        return null;
    }

    /** Drops the stored link that a find() answered with (find gives its ends in a new array). */
    private void unlink(End[] link) {
        if (link != null) {
            links.removeIf(stored -> stored[0] == link[0] || stored[1] == link[0]);
        }
    }

    private void request(End end, boolean incoming, String extraInfo) {
        ConnectionInfo info = new ConnectionInfo();
        info.deviceId = end.peerId;
        info.endPointName = end.peerName;
        info.incomingConnection = incoming;
        info.extraInfo = extraInfo;
        try {
            end.connection.onConnectionRequest(end.peerId, JsonUtils2.toJson(info));
        } catch (RemoteException e) {
            Log.w(TAG, "connection request: " + e);
        }
    }

    private void result(End end, int status) {
        ConnectionResult result = new ConnectionResult();
        result.status = status;
        result.deviceId = end.peerId;
        result.endPointName = end.peerName;
        result.remoteIpAddress = "127.0.0.1";
        try {
            end.connection.onConnectionResult(end.peerId, JsonUtils2.toJson(result));
        } catch (RemoteException e) {
            Log.w(TAG, "connection result: " + e);
        }
    }

    private void found(IScanCallback scanner, String serviceId, String name) {
        ScanInfo info = new ScanInfo.ScanInfoBuilder().setDeviceId(deviceId).setDeviceName(name).setServiceId(serviceId)
                .setRemoteIp("127.0.0.1").build();
        try {
            scanner.onFound(deviceId, JsonUtils2.toJson(info));
        } catch (RemoteException e) {
            Log.w(TAG, "found: " + e);
        }
    }

    private void unsupported(Messenger messenger, String call) {
        reply(messenger, StatusCode.STATUS_UNKNOWN_ERROR, new UnsupportedOperationException(call + " is not in the stand-in"), null);
    }

    private static void reply(Messenger messenger, int res, Exception exc, Bundle extra) {
        if (messenger == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putInt("res", res);
        if (exc != null) {
            data.putSerializable("exc", exc);
        }
        if (extra != null) {
            data.putBundle("extra", extra);
        }
        Message msg = Message.obtain();
        msg.setData(data);
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            Log.w(TAG, "reply: " + e);
        }
    }
}
