/*
 * Holds one process-wide list of known devices, reached through a lazily initialized holder.
 * Devices are matched by device id; getOrCreateDevice creates a ConnBaseDevice on a miss, using
 * the handler's base service id.
 */
package com.vivo.vsync.sdk.device;

import android.text.TextUtils;

import com.vivo.vsync.sdk.LinkLogger;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备缓存
 */
public class DeviceCache {
	public static final String TAG = "DeviceCache";
	//已缓存的设备
    public CopyOnWriteArrayList<IDevice> mDevices = new CopyOnWriteArrayList<>();

	public static DeviceCache getInstance() {
		return SingletonInstance.instance;
	}

	private DeviceCache() {
	}

	/**
	 * 添加设备
	 */
	public void addDevice(IDevice device) {
	    // Duplicates are judged by the device's equals, not by device id.
	    if (!mDevices.contains(device)) {
	        mDevices.add(device);
        }
	}

	/**
	 * 根据设备id获取设备
	 */
	public IDevice getDeviceById(String deviceId) {
		// A linear scan that skips null entries and entries with an empty id. It returns null when
		// nothing matches, including when deviceId is null.
		IDevice item = null;
		try {
			for (IDevice device : mDevices) {
				if (device != null) {
					if (TextUtils.isEmpty(device.getDeviceId())) {
						LinkLogger.w(TAG, "getDeviceById device.getDeviceId() = null");
					} else if (device.getDeviceId().equals(deviceId)) {
						item = device;
						break;
					}
				}
			}
		} catch (Exception e) {
			LinkLogger.w(TAG, "getDeviceById exception:" + e);
		}
		return item;
	}

	public IDevice getOrCreateDevice(String deviceId, IDataHandler dataHandler) {
		IDevice device = getDeviceById(deviceId);
		if (device == null) {
			// The new device takes its base service id from dataHandler, so dataHandler must not
			// be null.
			device = new ConnBaseDevice(deviceId, dataHandler.getBaseServiceId());
			device.setDataHandler(dataHandler);
			mDevices.add(device);
			LinkLogger.i(TAG, "getOrCreateDevice create device:" + device);
		}
		return device;
	}

	public IDevice getOrCreateDevice(String deviceId, IDataHandler dataHandler, VConnectionInfo vConnectionInfo) {
		IDevice device = getDeviceById(deviceId);
		if (device == null) {
			device = new ConnBaseDevice(deviceId, dataHandler.getBaseServiceId());
			device.setDataHandler(dataHandler);
			// Connection info is set only on creation. An already cached device keeps its existing
			// info.
			device.setConnectInfo(vConnectionInfo);
			mDevices.add(device);
			LinkLogger.i(TAG, "getOrCreateDevice create device:" + device);
		}
		return device;
	}

	/**
	 * 删除设备
	 */
	public void removeDevice(IDevice device) {
		if (mDevices.contains(device)) {
			mDevices.remove(device);
		}
	}

	/**
	 * The holder class is initialized on first access through getInstance, which creates the
	 * single instance then.
	 */
	public static class SingletonInstance {
		public static DeviceCache instance = new DeviceCache();
	}
}
