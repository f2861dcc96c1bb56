/*
 * Binds to a remote share-link service found by an intent action and drives it through the AIDL
 * proxy it gets back. `init()` or `openShare()` starts the bind; `onServiceConnected` then keeps
 * the proxy, registers `mPcLinkObserver`, links a death recipient, opens sharing and posts the
 * init result to the main thread. The observer turns service events into calls on one
 * `PcShareCallback`, one `InfoListener` and a list of `PCConnectListener`s. Each public command or
 * query hands off to a private wrapper that works only while `mShareLinkManager` is non-null and
 * catches `RemoteException`. `free()` undoes the bind, so `init()` must come first.
 */
package com.vivo.pcsuite.pcconnect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import com.vivo.connect.ConnectBase;
import com.vivo.connect.logger.EasyLog;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements `IPcShare` through thin public methods, each naming one private wrapper, so callers
 * never touch the proxy or its exceptions.
 */
public class PcOtherShare implements IPcShare {

    /**
     * Intent action used by `bindOtherShareService`; the service package is pinned separately on
     * the intent.
     */
    public static final String OTHER_SHARE_LINK = "com.vivo.pcsuite.pcconnect.action.SHARE_LINK";
    public static final String TAG = "pcsuite_PcOtherShare";
    public Context mContext;
    /**
     * Written by the connection callbacks and `free()`, and read by every wrapper, so it is null
     * both before binding and after a disconnect.
     */
    public IShareLinkManager mShareLinkManager;
    public String mUserName;
    public PcShareCallback mPcShareCallback = null;
    public InfoListener mInfoListener = null;
    /**
     * Observer callbacks loop over this list on binder threads while add and remove may run
     * elsewhere; copy-on-write iteration walks a snapshot, so a change during dispatch cannot
     * throw.
     */
    public final CopyOnWriteArrayList<PCConnectListener> mConnectListeners = new CopyOnWriteArrayList();
    /**
     * Hands `onInitStatus` results to the main thread, so callbacks from binder threads reach the
     * UI thread.
     */
    public final Handler mMainHandler = new Handler(Looper.getMainLooper());
    public ServiceConnection mConnShareLink = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            EasyLog.d(PcOtherShare.TAG, "shareLink Service Connected.");
            // `asInterface` returns null for a null binder, which the branch below reports as a
            // failed init.
            PcOtherShare.this.mShareLinkManager = IShareLinkManager.Stub.asInterface(service);
            try {
                if (PcOtherShare.this.mShareLinkManager != null) {
                    // The observer is registered before `open` is called, so share and device
                    // events caused by opening are already delivered here.
                    PcOtherShare.this.mShareLinkManager.registerLinkObserver(PcOtherShare.this.mPcLinkObserver);
                    PcOtherShare.this.mShareLinkManager.asBinder().linkToDeath(PcOtherShare.this.recipient, 0);
                    ConnectBase.getConnectionClient(PcOtherShare.this.mContext).getDeviceId();
                    // `openRemote` catches its own `RemoteException` and its boolean is not
                    // checked. Init is therefore reported true once registering and linking
                    // succeed, whatever `open` does.
                    PcOtherShare.this.openRemote("", "");
                    PcOtherShare.this.mMainHandler.post(new Runnable() {
                        public void run() {
                            PcOtherShare.this.mPcShareCallback.onInitStatus(true);
                        }
                    });
                } else {
                    PcOtherShare.this.mMainHandler.post(new Runnable() {
                        public void run() {
                            PcOtherShare.this.mPcShareCallback.onInitStatus(false);
                        }
                    });
                    EasyLog.e(PcOtherShare.TAG, "onServiceConnected mShareLinkManager is null");
                }
            } catch (RemoteException e) {
                EasyLog.d(PcOtherShare.TAG, "shareLink Service RemoteException.");
                PcOtherShare.this.mMainHandler.post(new Runnable() {
                    public void run() {
                        PcOtherShare.this.mPcShareCallback.onInitStatus(false);
                    }
                });
            }
        }

        // Reports init as lost and then tries to unregister. Clearing the proxy afterwards makes
        // every later wrapper log and return early until a new bind connects.
        public void onServiceDisconnected(ComponentName className) {
            EasyLog.d(PcOtherShare.TAG, "shareLink Service disConnected.");
            PcOtherShare.this.mMainHandler.post(new Runnable() {
                public void run() {
                    PcOtherShare.this.mPcShareCallback.onInitStatus(false);
                }
            });
            try {
                if (PcOtherShare.this.mShareLinkManager != null) {
                    PcOtherShare.this.mShareLinkManager.unregisterLinkObserver(PcOtherShare.this.mPcLinkObserver);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            PcOtherShare.this.mShareLinkManager = null;
        }
    };
    /**
     * Runs on a binder thread when the service process dies. Unlike the connection callbacks, it
     * calls `onInitStatus` directly rather than through `mMainHandler`, and it checks the callback
     * for null first.
     */
    public final IBinder.DeathRecipient recipient = new IBinder.DeathRecipient() {
        public void binderDied() {
            if (PcOtherShare.this.mPcShareCallback != null) {
                PcOtherShare.this.mPcShareCallback.onInitStatus(false);
            }
            EasyLog.i(PcOtherShare.TAG, "pcconnect death and unLink");
            // The proxy is only unlinked here, not cleared. Wrappers keep calling it and fall into
            // their `RemoteException` branches (false or no-op) until `onServiceDisconnected` sets
            // it to null.
            if (PcOtherShare.this.mShareLinkManager != null) {
                IBinder b = PcOtherShare.this.mShareLinkManager.asBinder();
                if (b != null) {
                    try {
                        b.unlinkToDeath(PcOtherShare.this.recipient, 0);
                    } catch (Exception e) {
                    }
                }
            }
        }
    };
    /**
     * Binder stub the service calls back into. Its methods run on binder threads, not the main
     * thread.
     */
    public final ShareLinkObserver mPcLinkObserver = new ShareLinkObserver.Stub() {
        public void onDeviceDiscover(boolean add, Device device) throws RemoteException {
            PCBean pc = new PCBean(device.getDeviceName(), device.getDeviceId(), device.getSignal(), device.getVersion());
            pc.setUserName(device.getUserName());
            pc.setOwnerId(device.isOwnerId());
            pc.setAddress(device.getAddress());
            pc.setBand(device.getBand());
            // Stamps the bean with monotonic boot time, so a receiver can age entries without
            // wall-clock jumps.
            pc.setTime(SystemClock.elapsedRealtime());
            int sinal = device.getSignal();
            // Device changes are dropped unless a callback is set and sharing is open;
            // `isOpened()` is itself a remote query.
            if (PcOtherShare.this.mPcShareCallback != null && PcOtherShare.this.isOpened()) {
                // A device is added only when it is reported added and its absolute signal is
                // under 85. Example: add=true with signal -70 gives 70, so it is added; signal -90
                // gives 90, so it is removed even though it was reported added.
                if (add && Math.abs(sinal) < 85) {
                    PcOtherShare.this.mPcShareCallback.add(pc);
                } else {
                    PcOtherShare.this.mPcShareCallback.remove(pc);
                }
            }
        }

        // Hands the connect result unchanged to each registered listener, in list order.
        public void onConnected(String device, boolean isGo, boolean support5G, int tcpConnect) throws RemoteException {
            EasyLog.i(PcOtherShare.TAG, "onConnected: isOwner:" + isGo);
            Iterator it = PcOtherShare.this.mConnectListeners.iterator();
            while (it.hasNext()) {
                ((PCConnectListener) it.next()).onConnected(device, isGo, support5G, tcpConnect);
            }
        }

        public void onConnectFailed(int reason) throws RemoteException {
            EasyLog.i(PcOtherShare.TAG, "onConnectFailed reason = " + reason);
            Iterator it = PcOtherShare.this.mConnectListeners.iterator();
            while (it.hasNext()) {
                ((PCConnectListener) it.next()).onConnectFailed(reason);
            }
        }

        public void onDisconnected() throws RemoteException {
            EasyLog.i(PcOtherShare.TAG, "onDisconnected");
            Iterator it = PcOtherShare.this.mConnectListeners.iterator();
            while (it.hasNext()) {
                ((PCConnectListener) it.next()).onDisconnected();
            }
        }

        public void onConnectStateChanged() throws RemoteException {
            // Builds the log text from two more remote queries before notifying the listeners.
            EasyLog.i(PcOtherShare.TAG, "onConnectStateChanged: connectState:" + (PcOtherShare.this.isConnected() || PcOtherShare.this.isConnecting()));
            PcOtherShare.this.updateConnectState();
        }

        // The share callback hears of the change before the connect listeners do.
        public void onShareStateChanged() throws RemoteException {
            EasyLog.i(PcOtherShare.TAG, "onShareStateChanged: shareState:" + PcOtherShare.this.isOpened());
            if (PcOtherShare.this.mPcShareCallback != null) {
                PcOtherShare.this.mPcShareCallback.onShareStateChanged();
            }
            PcOtherShare.this.updateShareState();
        }

        public void onOpenResult(boolean isSuccess) throws RemoteException {
            EasyLog.i(PcOtherShare.TAG, "onOpenResult: isSuccess:" + isSuccess);
            if (PcOtherShare.this.mPcShareCallback != null) {
                PcOtherShare.this.mPcShareCallback.onOpenResult(isSuccess);
            }
        }

        public void onScanResult(boolean isSuccess) throws RemoteException {
            EasyLog.i(PcOtherShare.TAG, "onScanResult: isSuccess:" + isSuccess);
            if (PcOtherShare.this.mPcShareCallback != null) {
                PcOtherShare.this.mPcShareCallback.onScanResult(isSuccess);
            }
        }

        // Wi-Fi events go to both the share callback and every connect listener, unlike most
        // events, which reach only one side.
        public void onWifiEnabled() throws RemoteException {
            EasyLog.i(PcOtherShare.TAG, "onWifiEnabled");
            if (PcOtherShare.this.mPcShareCallback != null) {
                PcOtherShare.this.mPcShareCallback.onWifiEnabled();
            }
            Iterator it = PcOtherShare.this.mConnectListeners.iterator();
            while (it.hasNext()) {
                ((PCConnectListener) it.next()).onWifiEnabled();
            }
        }

        public void onOpenWifi() throws RemoteException {
            EasyLog.i(PcOtherShare.TAG, "onOpenWifi");
            if (PcOtherShare.this.mPcShareCallback != null) {
                PcOtherShare.this.mPcShareCallback.onOpenWifi();
            }
            Iterator it = PcOtherShare.this.mConnectListeners.iterator();
            while (it.hasNext()) {
                ((PCConnectListener) it.next()).onOpenWifi();
            }
        }

        // Incoming transfer requests reach only `mInfoListener`; without one they are ignored.
        public void request(String path, String name, String session) throws RemoteException {
            if (PcOtherShare.this.mInfoListener != null) {
                PcOtherShare.this.mInfoListener.onRequest(path, name, session);
            }
        }

        public void receiverSendInfo(String infos) throws RemoteException {
            if (PcOtherShare.this.mInfoListener != null) {
                PcOtherShare.this.mInfoListener.onReceiverSendInfo(infos);
            }
        }

        // Both extension hooks do no work and answer the service with null.
        public String onExOne(String sessionId, String params) throws RemoteException {
            return null;
        }

        public String onExTwo(String sessionId, byte[] data) throws RemoteException {
            return null;
        }

        // Fills only id, user name and device name into the bean. Signal, version, address and the
        // other fields that `onDeviceDiscover` copies are left at their defaults.
        public void onIsAutoStatus(boolean reverse, boolean send, boolean receive, Device device) throws RemoteException {
            if (PcOtherShare.this.mInfoListener != null) {
                PCBean pc = new PCBean();
                pc.setDeviceId(device.getDeviceId());
                pc.setUserName(device.getUserName());
                pc.setDeviceName(device.getDeviceName());
                PcOtherShare.this.mInfoListener.onReceiverAutoStatus(reverse, send, receive, pc);
            }
        }
    };

    /**
     * Keeps the context only; nothing is bound until `init()` or `openShare()`.
     */
    public PcOtherShare(Context context) {
        this.mContext = context;
    }

    public void init() {
        bindOtherShareService(this.mContext);
    }

    public void setShareCallback(PcShareCallback callback) {
        this.mPcShareCallback = callback;
    }

    public void setInfoListener(InfoListener infoListener) {
        this.mInfoListener = infoListener;
    }

    /**
     * Rebinds only when no proxy is held. When already bound, this does not call `open` again.
     */
    public void openShare() {
        if (this.mShareLinkManager == null) {
            bindOtherShareService(this.mContext);
        }
    }

    /**
     * Closes sharing only when the service reports it open. No `open` is issued here.
     */
    public void reOpen() {
        if (isOpened()) {
            closeRemote();
        }
    }

    /**
     * The `contains` check stops a listener from being added twice and so notified twice per
     * event.
     */
    public void addConnectListener(PCConnectListener listener) {
        if (!this.mConnectListeners.contains(listener)) {
            this.mConnectListeners.add(listener);
        }
    }

    public void removeConnectListener(PCConnectListener listener) {
        if (this.mConnectListeners.contains(listener)) {
            this.mConnectListeners.remove(listener);
        }
    }

    /**
     * Unregisters the observer and unlinks the death recipient before clearing the proxy, so the
     * service stops calling back into this object. Each step has its own try, so one failure does
     * not skip the next. `unbindService` runs even when no proxy was held.
     */
    public void free() {
        EasyLog.d(TAG, "free");
        if (this.mShareLinkManager != null) {
            try {
                this.mShareLinkManager.unregisterLinkObserver(this.mPcLinkObserver);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            try {
                this.mShareLinkManager.asBinder().unlinkToDeath(this.recipient, 0);
            } catch (Exception e) {
            }
            this.mShareLinkManager = null;
        }
        this.mContext.unbindService(this.mConnShareLink);
    }

    public void startScan() {
        startScanRemote();
    }

    public void startAdvert(boolean isReverse) {
        startAdvertising(isReverse);
    }

    /**
     * Forwards only devices with version 1 or lower, using the device id as the address, no uuid,
     * and the version as the last argument. Example: a bean with version 2 causes no call at all.
     */
    public void connect(int i, PCBean pc) {
        if (pc.getVersion() <= 1) {
            connectRemoteRfcomm(i, pc.getDeviceId(), null, pc.getVersion());
        }
    }

    public void connectByRfcommAddress(int authtype, String address, String uuid, int tcpConnect) {
        connectRemoteRfcomm(authtype, address, uuid, tcpConnect);
    }

    public void sendInfo(String infos) {
        sendInfoRemote(infos);
    }

    public void response(int response) {
        responseRemote(response);
    }

    public void sendIsAuto(String address, boolean isAuto) {
        sendRemoteIsAuto(address, isAuto);
    }

    public void disconnect() {
        disconnectRemote();
    }

    public void connectSuccess(String address) {
        connectRemoteSuccess(address);
    }

    public void close() {
        closeRemote();
    }

    public boolean isScanning() {
        return isScanningRemote();
    }

    public boolean isOpened() {
        return isOpenedRemote();
    }

    public boolean isConnecting() {
        return isConnectingRemote();
    }

    public boolean isConnected() {
        return isConnectedRemote();
    }

    public boolean isInMatch(String address) {
        return isDeviceInMatchRemote(address);
    }

    public void stopScan() {
        stopScanRemote();
    }

    public void stopAdvert() {
        stopAdvertising();
    }

    public void cancelConn() {
        cancelConnRemote();
    }

    /**
     * Returns true only when a proxy exists and `open` did not throw. Package-private so that
     * `onServiceConnected` can call it right after binding.
     */
    final boolean openRemote(String pass, String session) {
        boolean open = true;
        try {
            if (this.mShareLinkManager != null) {
                this.mShareLinkManager.open(pass, session);
            } else {
                open = false;
                EasyLog.e(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException e) {
            open = false;
            EasyLog.e(TAG, "open: ", e);
        }
        return open;
    }

    /**
     * Same true/false pattern as `openRemote`, but the public `connectSuccess` drops the result.
     */
    private boolean connectRemoteSuccess(String session) {
        boolean open = true;
        try {
            if (this.mShareLinkManager != null) {
                this.mShareLinkManager.connectSuccess(session);
            } else {
                open = false;
                EasyLog.e(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException e) {
            open = false;
            EasyLog.e(TAG, "open: ", e);
        }
        return open;
    }

    /**
     * Its boolean is also dropped by `sendIsAuto`, which returns void.
     */
    private boolean sendRemoteIsAuto(String address, boolean isAuto) {
        boolean open = true;
        try {
            if (this.mShareLinkManager != null) {
                this.mShareLinkManager.sendIsAuto(address, isAuto);
            } else {
                open = false;
                EasyLog.e(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException e) {
            open = false;
            EasyLog.e(TAG, "open: ", e);
        }
        return open;
    }

    /**
     * Void wrappers log a missing proxy, swallow `RemoteException`, and give the caller no sign of
     * failure.
     */
    private void startScanRemote() {
        try {
            if (this.mShareLinkManager != null) {
                this.mShareLinkManager.startScan();
            } else {
                EasyLog.e(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException e) {
            EasyLog.e(TAG, "startScan: ", e);
            e.printStackTrace();
        }
    }

    private void stopAdvertising() {
        try {
            // Logs the proxy reference itself, which shows in the log whether a bind is in place.
            EasyLog.i(TAG, "stopAdvertising " + this.mShareLinkManager);
            if (this.mShareLinkManager != null) {
                this.mShareLinkManager.stopAdvertising();
            } else {
                EasyLog.e(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void startAdvertising(boolean isReverse) {
        try {
            EasyLog.i(TAG, "startAdvertising " + this.mShareLinkManager);
            if (this.mShareLinkManager != null) {
                this.mShareLinkManager.startAdvertising(isReverse);
            } else {
                EasyLog.e(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain-address connect with the same null check; the public `connect` routes to the RFCOMM
     * variant below instead.
     */
    private void connectRemote(String address) {
        try {
            if (this.mShareLinkManager != null) {
                this.mShareLinkManager.connect(address);
            } else {
                EasyLog.e(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Backs both `connect` and `connectByRfcommAddress`; the arguments are passed through
     * unchanged.
     */
    private void connectRemoteRfcomm(int authtype, String bt, String uuid, int tcpConnect) {
        try {
            if (this.mShareLinkManager != null) {
                this.mShareLinkManager.connectbyrfcomm(authtype, bt, uuid, tcpConnect);
            } else {
                EasyLog.e(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike its siblings, this wrapper does nothing and logs nothing when unbound.
     */
    private void stopScanRemote() {
        try {
            if (this.mShareLinkManager != null) {
                this.mShareLinkManager.stopScan();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void disconnectRemote() {
        try {
            if (this.mShareLinkManager != null) {
                EasyLog.e(TAG, "called disconnect");
                this.mShareLinkManager.disconnect();
            } else {
                EasyLog.e(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void closeRemote() {
        try {
            if (this.mShareLinkManager != null) {
                this.mShareLinkManager.close();
            } else {
                EasyLog.e(TAG, "Please bind shareLinkService first!");
            }
        } catch (RemoteException e) {
            EasyLog.e(TAG, "close: ", e);
            e.printStackTrace();
        }
    }

    /**
     * Each query wrapper returns false both when unbound and when the call throws, so false does
     * not tell "not connecting" apart from "service unavailable".
     */
    private boolean isConnectingRemote() {
        if (this.mShareLinkManager == null) {
            EasyLog.e(TAG, "Please bind shareLinkService first!");
            return false;
        }
        try {
            return this.mShareLinkManager.isConnecting();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isConnectedRemote() {
        if (this.mShareLinkManager == null) {
            EasyLog.e(TAG, "Please bind shareLinkService first!");
            return false;
        }
        try {
            return this.mShareLinkManager.isConnected();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Passes the address through unchecked; a false result can also mean the service is
     * unreachable.
     */
    private boolean isDeviceInMatchRemote(String address) {
        if (this.mShareLinkManager == null) {
            EasyLog.e(TAG, "Please bind shareLinkService first!");
            return false;
        }
        try {
            return this.mShareLinkManager.isDeviceInMatch(address);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Backs `isOpened()`, which gates `onDeviceDiscover` and `reOpen`, so an unbound service makes
     * discovery events vanish silently.
     */
    private boolean isOpenedRemote() {
        if (this.mShareLinkManager == null) {
            EasyLog.e(TAG, "Please bind shareLinkService first!");
            return false;
        }
        try {
            return this.mShareLinkManager.isShareOpened();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isScanningRemote() {
        if (this.mShareLinkManager == null) {
            EasyLog.e(TAG, "Please bind shareLinkService first!");
            return false;
        }
        try {
            return this.mShareLinkManager.isScanning();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Without a proxy this does nothing and logs nothing beyond its entry line; a
     * `RemoteException` is logged with the error tag.
     */
    private void cancelConnRemote() {
        EasyLog.i(TAG, "cancelConnRemote");
        if (this.mShareLinkManager != null) {
            try {
                this.mShareLinkManager.cancelConnect();
            } catch (RemoteException e) {
                EasyLog.e(TAG, "cancelConnRemote", e);
            }
        }
    }

    /**
     * The response code is passed to the service without checks; its meaning is defined by the
     * service.
     */
    private void responseRemote(int response) {
        if (this.mShareLinkManager == null) {
            EasyLog.e(TAG, "Please bind shareLinkService first!");
            return;
        }
        try {
            this.mShareLinkManager.appResponse(response);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the string as is; replies come back through `receiverSendInfo` to `mInfoListener`.
     */
    private void sendInfoRemote(String infos) {
        if (this.mShareLinkManager == null) {
            EasyLog.e(TAG, "Please bind shareLinkService first!");
            return;
        }
        try {
            this.mShareLinkManager.sendInfo(infos);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds by action with an explicit package, as Android requires for service intents. Flag 1 is
     * `Context.BIND_AUTO_CREATE`, so the service is started if not running. The bind result is not
     * checked, so a failed bind gives no `onInitStatus` at all.
     */
    private void bindOtherShareService(Context context) {
        EasyLog.d(TAG, "bindOtherShareService");
        Intent intent = new Intent(OTHER_SHARE_LINK);
        intent.setPackage("com.vivo.connbase");
        context.bindService(intent, this.mConnShareLink, 1);
    }

    /**
     * Called from `onConnectStateChanged` on a binder thread. Listeners query state themselves,
     * since no value is passed.
     */
    final void updateConnectState() {
        Iterator it = this.mConnectListeners.iterator();
        while (it.hasNext()) {
            ((PCConnectListener) it.next()).onConnectStateChanged();
        }
    }

    /**
     * Public and called after the share callback in `onShareStateChanged`. It notifies only the
     * connect listeners, not `mPcShareCallback`.
     */
    public void updateShareState() {
        Iterator it = this.mConnectListeners.iterator();
        while (it.hasNext()) {
            ((PCConnectListener) it.next()).onShareStateChanged();
        }
    }
}
