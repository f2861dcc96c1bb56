/*
 * Keeps a process-wide list of DeviceModel entries and notifies one registered
 * DeviceChangeListener when addDevice, removeDevice or removeAllDevice changes the list.
 * getDevices rebuilds the list from ConnectManager while the feature switch is on and empties it
 * otherwise. The add and remove methods edit the list in place, matching entries by device id. The
 * currently linked device comes from DeviceLinkManager, which also carries out disconnects.
 */
package com.vivo.phonehandoff.business;

import android.text.TextUtils;

import com.vivo.phonehandoff.connect.ConnectManager;
import com.vivo.phonehandoff.data.DeviceModel;
import com.vivo.phonehandoff.opswitch.OpSwitchManager;
import com.vivo.phonehandoff.util.Utils;
import com.vivo.phonehandoff.util.VLog;
import com.vivo.vsync.sdk.DeviceLinkManager;
import com.vivo.vsync.sdk.device.IDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceManager {
    private static final String TAG = "DeviceManager";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DeviceManager mSingleton = null;
    private DeviceChangeListener mDeviceChangeListener;
    private List<DeviceModel> mDeviceList = new ArrayList();

    public static DeviceManager getInstance() {
        if (mSingleton == null) {
            synchronized(DeviceManager.class) {
                if (mSingleton == null) {
                    mSingleton = new DeviceManager();
                }
            }
        }

        return mSingleton;
    }

    public void setDeviceChangeListener(DeviceChangeListener listener) {
        this.mDeviceChangeListener = listener;
    }

    public DeviceChangeListener getDeviceChangeListener() {
        return this.mDeviceChangeListener;
    }

    /**
     * Returns the internal list itself, not a copy. With the switch off, that same list is
     * cleared, so callers already holding it see it empty. With the switch on, the field is
     * replaced by a new list converted from ConnectManager, which discards entries added through
     * addDevice.
     */
    public List<DeviceModel> getDevices() {
        if (!OpSwitchManager.getInstance().isFeatureSwitchOn()) {
            this.mDeviceList.clear();
            return this.mDeviceList;
        } else {
            this.mDeviceList = Utils.convertToDeviceInfo(ConnectManager.getInstance().getDevices());
            VLog.i("DeviceManager", "getDevices mDeviceList " + this.mDeviceList);
            return this.mDeviceList;
        }
    }

    public DeviceModel getSelfDevice() {
        return ConnectManager.getInstance().getSelfDeviceInfo();
    }

    public DeviceModel getConnectDevice() {
        IDevice nowDevice = DeviceLinkManager.getInstance().getNowDevice();
        DeviceModel model = Utils.convertToDeviceInfo(nowDevice);
        return model;
    }

    public void addDevice(DeviceModel model) {
        if (model == null) {
            VLog.e("DeviceManager", "addDevice device is null");
        } else {
            // Devices match by id with TextUtils.equals, which also treats two null ids as equal.
            // A match hands both models to Utils.copyDevice and returns without notifying the
            // listener, so only a new id grows the list and fires notifyChange.
            Iterator iterator = this.mDeviceList.iterator();

            while(iterator.hasNext()) {
                DeviceModel existing = (DeviceModel)iterator.next();
                if (TextUtils.equals(model.getId(), existing.getId())) {
                    Utils.copyDevice(model, existing);
                    this.sendDeviceListToClient();
                    return;
                }
            }

            this.mDeviceList.add(model);
            this.sendDeviceListToClient();
            if (this.mDeviceChangeListener != null) {
                this.mDeviceChangeListener.notifyChange();
            }

        }
    }

    public void updateDevice(DeviceModel model) {
    }

    public void removeDevice(DeviceModel model) {
        if (model == null) {
            VLog.e("DeviceManager", "removeDevice device is null");
        } else {
            Iterator iterator = this.mDeviceList.iterator();

            while(iterator.hasNext()) {
                DeviceModel existing = (DeviceModel)iterator.next();
                if (TextUtils.equals(model.getId(), existing.getId())) {
                    this.mDeviceList.remove(existing);
                    this.sendDeviceListToClient();
                    if (this.mDeviceChangeListener != null) {
                        this.mDeviceChangeListener.notifyChange();
                    }
                    // The model is removed through the list rather than the iterator, so breaking
                    // at once stops the iterator from being advanced again and avoids a
                    // ConcurrentModificationException. Only the first matching entry is removed.
                    break;
                }
            }

        }
    }

    public void removeAllDevice() {
        // The listener fires only when something was actually cleared; an already empty list
        // produces no notification.
        if (!this.mDeviceList.isEmpty()) {
            this.mDeviceList.clear();
            if (this.mDeviceChangeListener != null) {
                this.mDeviceChangeListener.notifyChange();
            }

        }
    }

    public IDevice getLinkDevice() {
        IDevice nowDevice = DeviceLinkManager.getInstance().getNowDevice();
        return nowDevice;
    }

    public void disconnectNowDevice() {
        IDevice linkDevice = this.getLinkDevice();
        VLog.i("DeviceManager", "disconnectNowDevice " + linkDevice);
        getInstance().disconnectDevice(linkDevice);
    }

    public void disconnectDevice(String deviceId) {
        VLog.i("DeviceManager", "disconnectDevice：" + deviceId);
    }

    public void disconnectDevice(IDevice device) {
        VLog.i("DeviceManager", "disconnectDevice：" + device);
        // A null device, such as when nothing is linked in disconnectNowDevice, is only logged.
        if (device != null) {
            DeviceLinkManager.getInstance().disconnectDevice(device);
        }
    }

    public void sendDeviceListToClient() {
    }
}
