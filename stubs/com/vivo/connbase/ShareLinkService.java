package com.vivo.connbase;

/*
 * Stand-in for vivo connbase's share-link service (action com.vivo.pcsuite.pcconnect.action.SHARE_LINK in
 * com.vivo.connbase, a vivo system app that can't be had here), as the IShareLinkManager binder that PcOtherShare binds.
 * It keeps the PCs in range (putInRange) and tells the registered ShareLinkObserver of them on startScan, and of each
 * one put in range while it scans; open opens the share and answers onOpenResult; a connect (connect or
 * connectbyrfcomm, naming the PC by its address or its device id) answers later on the main looper, as a link does:
 * onConnected for a PC in range,
 * onConnectFailed otherwise (SELF_BUSY while another link is up or under way, BLE_TIMEOUT where no PC answers);
 * disconnect and close drop the link (onDisconnected), close also closes the share (onShareStateChanged).
 * What the app sends (sendInfo, appResponse, sendIsAuto, connectSuccess) is kept.
 * The start and the tests register it for PcOtherShare's bind.
 */

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.vivo.pcsuite.pcconnect.Device;
import com.vivo.pcsuite.pcconnect.IShareLinkManager;
import com.vivo.pcsuite.pcconnect.LinkParameters;
import com.vivo.pcsuite.pcconnect.ShareLinkObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareLinkService extends IShareLinkManager.Stub {
    public static final String TAG = "ShareLinkService";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ShareLinkObserver observer;
    /** address -> the PC in range */
    public final Map<String, Device> inRange = new LinkedHashMap<>();
    public boolean opened;
    public boolean scanning;
    public boolean advertising;
    /** the address being connected, then the one connected, or null */
    public String connecting;
    public String connected;
    /** what the app sent: infos, its responses, the auto-link wish by address, the sessions it reported connected */
    public final List<String> infos = new ArrayList<>();
    public final List<Integer> responses = new ArrayList<>();
    public final Map<String, Boolean> autoLinks = new HashMap<>();
    public final List<String> sessions = new ArrayList<>();

    /** A PC comes in range (of the first link version); a scan under way finds it at once. */
    public Device putInRange(String deviceName, String deviceId, String userName, String address, int signal,
            boolean ownerId, int band) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(deviceName);
        parcel.writeString(deviceId);
        parcel.writeInt(signal);
        parcel.writeInt(LinkParameters.Version.FIRST_VERSION);
        parcel.writeString(userName);
        parcel.writeInt(ownerId ? 1 : 0);
        parcel.writeString(address);
        parcel.writeInt(band);
        parcel.setDataPosition(0);
        Device pc = Device.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        boolean found;
        synchronized (this) {
            inRange.put(address, pc);
            found = scanning;
        }
        if (found) {
            discover(pc);
        }
        return pc;
    }

    private void discover(Device pc) {
        ShareLinkObserver o = observer;
        if (o != null) {
            try {
                o.onDeviceDiscover(true, pc);
            } catch (RemoteException e) {
                Log.w(TAG, "onDeviceDiscover: " + e);
            }
        }
    }

    @Override
    public synchronized void registerLinkObserver(ShareLinkObserver observer) {
        this.observer = observer;
    }

    @Override
    public synchronized void unregisterLinkObserver(ShareLinkObserver observer) {
        if (this.observer != null && observer != null && this.observer.asBinder() == observer.asBinder()) {
            this.observer = null;
        }
    }

    @Override
    public void open(String pass, String session) throws RemoteException {
        synchronized (this) {
            opened = true;
        }
        if (observer != null) {
            observer.onOpenResult(opened);
        }
    }

    @Override
    public synchronized void connectSuccess(String session) {
        sessions.add(session);
    }

    @Override
    public synchronized void sendIsAuto(String address, boolean isAuto) {
        autoLinks.put(address, isAuto);
    }

    @Override
    public void startScan() {
        List<Device> pcs;
        synchronized (this) {
            scanning = true;
            pcs = new ArrayList<>(inRange.values());
        }
        for (Device pc : pcs) {
            discover(pc);
        }
    }

    @Override
    public synchronized void stopScan() {
        scanning = false;
    }

    @Override
    public synchronized void startAdvertising(boolean isReverse) {
        advertising = true;
    }

    @Override
    public synchronized void stopAdvertising() {
        advertising = false;
    }

    @Override
    public void connect(String address) {
        connectbyrfcomm(0, address, null, 0);
    }

    @Override
    public synchronized void connectbyrfcomm(int authType, String bt, String uuid, int tcpConnect) {
        if (connecting != null || connected != null) {
            handler.post(() -> failed(LinkParameters.ErrorCode.SELF_BUSY));
            return;
        }
        connecting = bt;
        handler.post(() -> linked(bt, tcpConnect));
    }

    /** the PC in range named by its address or its device id, or null */
    private Device find(String bt) {
        for (Device pc : inRange.values()) {
            if (bt.equals(pc.getAddress()) || bt.equals(pc.getDeviceId())) {
                return pc;
            }
        }
        return null;
    }

    private void linked(String bt, int tcpConnect) {
        Device pc;
        synchronized (this) {
            if (!bt.equals(connecting)) {
                return; // cancelled
            }
            connecting = null;
            pc = find(bt);
            connected = pc != null ? pc.getAddress() : null;
        }
        if (pc == null) {
            failed(LinkParameters.ErrorCode.BLE_TIMEOUT);
        } else if (observer != null) {
            try {
                observer.onConnected(pc.getDeviceId(), pc.isOwnerId(), pc.getBand() == LinkParameters.Band.BAND_5G,
                        tcpConnect);
            } catch (RemoteException e) {
                Log.w(TAG, "onConnected: " + e);
            }
        }
    }

    private void failed(int reason) {
        if (observer != null) {
            try {
                observer.onConnectFailed(reason);
            } catch (RemoteException e) {
                Log.w(TAG, "onConnectFailed: " + e);
            }
        }
    }

    @Override
    public void disconnect() throws RemoteException {
        boolean wasConnected;
        synchronized (this) {
            wasConnected = connected != null;
            connected = null;
        }
        if (wasConnected && observer != null) {
            observer.onDisconnected();
        }
    }

    @Override
    public void close() throws RemoteException {
        disconnect();
        synchronized (this) {
            opened = false;
            scanning = false;
        }
        if (observer != null) {
            observer.onShareStateChanged();
        }
    }

    @Override
    public synchronized boolean isConnecting() {
        return connecting != null;
    }

    @Override
    public synchronized boolean isConnected() {
        return connected != null;
    }

    @Override
    public synchronized boolean isDeviceInMatch(String address) {
        return address != null && (address.equals(connecting) || address.equals(connected));
    }

    @Override
    public synchronized boolean isShareOpened() {
        return opened;
    }

    @Override
    public synchronized boolean isScanning() {
        return scanning;
    }

    @Override
    public synchronized void cancelConnect() {
        connecting = null;
    }

    @Override
    public synchronized void appResponse(int response) {
        responses.add(response);
    }

    @Override
    public synchronized void sendInfo(String infos) {
        this.infos.add(infos);
    }
}
