package com.vivo.handoff.service;

/*
 * Stand-in for vivo's hand-off service in connbase (com.vivo.connbase/com.vivo.handoff.service.HandoffServiceRemote,
 * a vivo system app that can't be had here), as the IServiceManager binder that HandOffAppSdk binds.
 * initApp logs an app in and keeps the listeners it set (messages, app connected, devices online); a device put online
 * here (putOnline) is reported to the online listeners and listed by getOnlineDeviceList; a dock request (sendMsg 300)
 * or requestAppHandoff connects the app with the device and reports it connected (a dock request also with its dock
 * status, message 205 "200"); sendSingleMsg and sendBytes hand the
 * message to the message listener of the app on the link, as coming from the target device: the stand-in is a loopback,
 * so what is sent to the pad comes back in as the pad's would.
 * The start and the tests register it for HandOffAppSdk's bind.
 */

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.handoff.IAppConnectedListener;
import com.vivo.handoff.IMsgRecvListener;
import com.vivo.handoff.IOnlineListener;
import com.vivo.handoff.IServiceManager;
import com.vivo.handoff.service.aidl.HandoffDevice;
import com.vivo.handoff.service.aidl.HandoffMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HandoffServiceRemote extends IServiceManager.Stub {
    public static final String TAG = "HandoffServiceRemote";
    public static final int SERVICE_VERSION = 1;
    public static final int MSG_DOCK = 300;
    public static final int MSG_CANCEL_DOCK = 301;
    public static final int MSG_DOCK_STATUS = 205;
    public static final int DEVICE_ONLINE = 1000;
    public static final int DEVICE_OFFLINE = 1001;
    public static final int DISCONNECT_LOCAL = 3;

    /** An app that set its listeners here, logged in once initApp came. */
    public static class App {
        public String appJson;
        public boolean loggedIn;
        public IMsgRecvListener msgListener;
        public IAppConnectedListener connectedListener;
        public IOnlineListener onlineListener;
        /** the device the app is connected with, or null */
        public String deviceId;
    }

    private final Gson gson = new Gson();
    public final Map<String, App> apps = new HashMap<>();
    public final Map<String, HandoffDevice> online = new LinkedHashMap<>();

    private synchronized App app(String appId) {
        App app = apps.get(appId);
        if (app == null) {
            app = new App();
            apps.put(appId, app);
        }
        return app;
    }

    @Override
    public synchronized int initApp(String appId, String appJson) {
        if (TextUtils.isEmpty(appId)) {
            return -1;
        }
        App app = app(appId);
        app.appJson = appJson;
        app.loggedIn = true;
        return SERVICE_VERSION;
    }

    @Override
    public synchronized int exitApp(String appId) {
        return apps.remove(appId) != null ? 0 : -1;
    }

    @Override
    public void setMsgCallback(String appId, IMsgRecvListener listener) {
        app(appId).msgListener = listener;
    }

    @Override
    public void setAppConnectedCallback(String appId, IAppConnectedListener listener) {
        app(appId).connectedListener = listener;
    }

    @Override
    public void setOnlineCallback(String appId, IOnlineListener listener) {
        app(appId).onlineListener = listener;
    }

    /** A device comes online (a pad signed in with the same account nearby): the logged-in apps are told. */
    public void putOnline(HandoffDevice device) {
        synchronized (this) {
            online.put(device.deviceId, device);
        }
        notifyOnline(device, DEVICE_ONLINE);
    }

    public void putOffline(String deviceId) {
        HandoffDevice device;
        synchronized (this) {
            device = online.remove(deviceId);
        }
        if (device != null) {
            notifyOnline(device, DEVICE_OFFLINE);
        }
    }

    private void notifyOnline(HandoffDevice device, int operation) {
        String json = gson.toJson(device);
        for (App app : loggedIn()) {
            if (app.onlineListener != null) {
                try {
                    app.onlineListener.onRemoteDeviceOnOffline(device.deviceId, operation, json, null);
                } catch (RemoteException e) {
                    Log.w(TAG, "online listener: " + e);
                }
            }
        }
    }

    @Override
    public synchronized String getOnlineDeviceList() {
        return gson.toJson(new ArrayList<>(online.values()));
    }

    @Override
    public int requestAppHandoff(String appId, String deviceId) {
        return connect(appId, deviceId);
    }

    @Override
    public int sendMsg(String appId, int msgType, String message, HandoffMsg msg) {
        if (msgType == MSG_DOCK) {
            Map<String, String> dock = gson.fromJson(message, new TypeToken<HashMap<String, String>>() {}.getType());
            Map<String, String> params = TextUtils.isEmpty(dock.get("amk")) ? null
                    : gson.<Map<String, String>>fromJson(dock.get("amk"), new TypeToken<HashMap<String, String>>() {}.getType());
            String deviceId = params == null ? null : params.get("request_handoff_device_id");
            if (TextUtils.isEmpty(deviceId)) {
                synchronized (this) {
                    deviceId = online.isEmpty() ? null : online.keySet().iterator().next();
                }
            }
            int result = connect(appId, deviceId);
            if (result == 0) {
                // the dock status the app waits for: taken (code "200")
                HandoffMsg status = new HandoffMsg();
                status.msgStr = "{\"code\":\"200\"}";
                sendSingleMsg(appId, deviceId, MSG_DOCK_STATUS, status.msgStr, status);
            }
            return result;
        }
        if (msgType == MSG_CANCEL_DOCK) {
            return 0;
        }
        Log.w(TAG, "sendMsg type " + msgType + " is not in the stand-in");
        return -1;
    }

    private int connect(String appId, String deviceId) {
        App app;
        synchronized (this) {
            app = apps.get(appId);
            if (app == null || !app.loggedIn || deviceId == null || !online.containsKey(deviceId)) {
                return -1;
            }
            app.deviceId = deviceId;
        }
        if (app.connectedListener != null) {
            try {
                app.connectedListener.onAppConnected(appId, deviceId);
            } catch (RemoteException e) {
                Log.w(TAG, "connected listener: " + e);
            }
        }
        return 0;
    }

    @Override
    public int disconnectHandoff(String appId) {
        App app;
        String deviceId;
        synchronized (this) {
            app = apps.get(appId);
            deviceId = app == null ? null : app.deviceId;
            if (deviceId == null) {
                return -1;
            }
            app.deviceId = null;
        }
        if (app.connectedListener != null) {
            try {
                app.connectedListener.onAppDisconnected(appId, deviceId, DISCONNECT_LOCAL, "disconnected here");
            } catch (RemoteException e) {
                Log.w(TAG, "connected listener: " + e);
            }
        }
        return 0;
    }

    @Override
    public int sendSingleMsg(String appId, String deviceId, int msgType, String message, HandoffMsg msg) {
        App app = linked(appId, deviceId);
        if (app == null) {
            return -1;
        }
        try {
            app.msgListener.onMsgReceive(appId, deviceId, msgType, message, msg);
            return 0;
        } catch (RemoteException e) {
            return -1;
        }
    }

    @Override
    public int sendBytes(String appId, byte[] bytes) {
        App app;
        synchronized (this) {
            app = apps.get(appId);
        }
        App linked = app == null ? null : linked(appId, app.deviceId);
        if (linked == null) {
            return -1;
        }
        try {
            linked.msgListener.onBytesReceive(appId, linked.deviceId, bytes);
            return 0;
        } catch (RemoteException e) {
            return -1;
        }
    }

    /** The app, if it is connected with deviceId and listens for messages. */
    private synchronized App linked(String appId, String deviceId) {
        App app = apps.get(appId);
        if (app == null || app.msgListener == null || deviceId == null || !deviceId.equals(app.deviceId)) {
            return null;
        }
        return app;
    }

    private synchronized List<App> loggedIn() {
        List<App> list = new ArrayList<>();
        for (App app : apps.values()) {
            if (app.loggedIn) {
                list.add(app);
            }
        }
        return list;
    }
}
