/*
 * Translates between CallAudioState route flags and AudioManager communication devices. On reads,
 * getAudioMode turns the current communication device into one route, and getSupportedModes ORs
 * every available device into a bit mask. On writes, setAudioRoute picks the first available
 * device that matches a route and makes it the communication device, or clears the choice.
 * Bluetooth headsets are collected per address, so duplicates count once. The singleton reads
 * App.getContext() when it is first built, so getInstance must not run before App.onCreate.
 */
package com.vivo.phonehandoff.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.telecom.CallAudioState;
import android.text.TextUtils;

import com.vivo.phonehandoff.App;
import com.vivo.phonehandoff.util.VLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pad端通话音频路由：蓝牙、有线耳机/听筒、扬声器，基于AudioManager的通信设备
 */
public class AudioRouterManager {
    private static final String TAG = "AudioRouterManager";
    private static volatile AudioRouterManager mSingleton;
    private final AudioManager mAudioManager;

    private AudioRouterManager() {
        mAudioManager = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioRouterManager getInstance() {
        if (mSingleton == null) {
            synchronized (AudioRouterManager.class) {
                if (mSingleton == null) {
                    mSingleton = new AudioRouterManager();
                }
            }
        }
        return mSingleton;
    }

    private static boolean isBluetooth(AudioDeviceInfo device) {
        int type = device.getType();
        // Only SCO and BLE headset types count as Bluetooth call routes here.
        return type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || type == AudioDeviceInfo.TYPE_BLE_HEADSET;
    }

    private static boolean isWired(AudioDeviceInfo device) {
        int type = device.getType();
        return type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                || type == AudioDeviceInfo.TYPE_USB_HEADSET;
    }

    private static int toRoute(AudioDeviceInfo device) {
        // No selected communication device maps to the earpiece, as does any type not matched
        // below; for example TYPE_USB_HEADSET gives ROUTE_WIRED_HEADSET and TYPE_BUILTIN_EARPIECE
        // gives ROUTE_EARPIECE.
        if (device == null) {
            return CallAudioState.ROUTE_EARPIECE;
        }
        if (isBluetooth(device)) {
            return CallAudioState.ROUTE_BLUETOOTH;
        }
        if (isWired(device)) {
            return CallAudioState.ROUTE_WIRED_HEADSET;
        }
        if (device.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
            return CallAudioState.ROUTE_SPEAKER;
        }
        return CallAudioState.ROUTE_EARPIECE;
    }

    private static BluetoothDevice toBluetoothDevice(AudioDeviceInfo device) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // checkBluetoothAddress accepts only the upper-case colon form, so a blank or lower-case
        // address yields null instead of a remote device.
        if (adapter == null || device == null || !BluetoothAdapter.checkBluetoothAddress(device.getAddress())) {
            return null;
        }
        return adapter.getRemoteDevice(device.getAddress());
    }

    private Map<String, BluetoothDevice> getBluetoothDevices() {
        // Keyed by address in list order, so one headset listed under both SCO and BLE types is
        // counted once; entries with an invalid address are skipped.
        Map<String, BluetoothDevice> devices = new LinkedHashMap<>();
        for (AudioDeviceInfo info : mAudioManager.getAvailableCommunicationDevices()) {
            if (isBluetooth(info) && !devices.containsKey(info.getAddress())) {
                BluetoothDevice device = toBluetoothDevice(info);
                if (device != null) {
                    devices.put(info.getAddress(), device);
                }
            }
        }
        return devices;
    }

    public int getNumConnectedBluetoothDevices() {
        return getBluetoothDevices().size();
    }

    public Collection<BluetoothDevice> getUniqueConnectedDevices() {
        return getBluetoothDevices().values();
    }

    public List<String> getUniqueConnectedDeviceNames() {
        List<String> names = new ArrayList<>();
        for (BluetoothDevice device : getUniqueConnectedDevices()) {
            names.add(getBluetoothDeviceAliasName(device));
        }
        return names;
    }

    public BluetoothDevice getBluetoothAudioConnectedDevice() {
        AudioDeviceInfo device = mAudioManager.getCommunicationDevice();
        return device != null && isBluetooth(device) ? toBluetoothDevice(device) : null;
    }

    /**
     * Falls back from alias to name to address. A SecurityException is logged, and then the
     * address is returned unless a name was already read. The device must not be null.
     */
    public static String getBluetoothDeviceAliasName(BluetoothDevice bluetoothDevice) {
        String name = null;
        try {
            name = bluetoothDevice.getAlias();
            if (TextUtils.isEmpty(name)) {
                name = bluetoothDevice.getName();
            }
        } catch (SecurityException e) {
            VLog.e(TAG, "getBluetoothDeviceAliasName " + e);
        }
        return name != null ? name : bluetoothDevice.getAddress();
    }

    /**
     * 切换音频路由
     *
     * @param route     CallAudioState.ROUTE_*
     * @param btAddress 蓝牙设备地址，为null时取第一个蓝牙设备
     */
    public void setAudioRoute(int route, String btAddress) {
        AudioDeviceInfo target = null;
        AudioDeviceInfo earpiece = null;
        // Single pass: the built-in earpiece is remembered on every iteration whatever the route,
        // so the fallback after the loop needs no second scan.
        for (AudioDeviceInfo info : mAudioManager.getAvailableCommunicationDevices()) {
            int type = info.getType();
            if (type == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE) {
                earpiece = info;
            }
            boolean match;
            if (route == CallAudioState.ROUTE_BLUETOOTH) {
                // A null btAddress accepts any Bluetooth device, so the first one in list order
                // wins.
                match = isBluetooth(info) && (btAddress == null || btAddress.equals(info.getAddress()));
            } else if (route == CallAudioState.ROUTE_SPEAKER) {
                match = type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;
            } else if (route == CallAudioState.ROUTE_EARPIECE) {
                match = type == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE;
            } else {
                // 有线耳机，没有时用听筒
                match = isWired(info);
            }
            if (match && target == null) {
                target = info;
            }
        }
        // Only ROUTE_WIRED_OR_EARPIECE falls back to the earpiece; ROUTE_WIRED_HEADSET with no
        // headset ends with no target.
        if (target == null && route == CallAudioState.ROUTE_WIRED_OR_EARPIECE) {
            target = earpiece;
        }
        VLog.i(TAG, "setAudioRoute " + CallAudioState.audioRouteToString(route) + " device " + (target != null ? target.getType() : -1));
        if (target != null) {
            mAudioManager.setCommunicationDevice(target);
        } else {
            // With no matching device, the explicit choice is cleared and the system picks the
            // communication device itself.
            mAudioManager.clearCommunicationDevice();
        }
    }

    public int getAudioMode() {
        // Returns a CallAudioState route, not an AudioManager mode.
        return toRoute(mAudioManager.getCommunicationDevice());
    }

    public boolean isWiredHeadsetPluggedIn() {
        // Scans all outputs, not just communication devices, so a wired device that the system
        // does not offer for calls still counts.
        for (AudioDeviceInfo info : mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            if (isWired(info)) {
                return true;
            }
        }
        return false;
    }

    public boolean checkForBluetoothSupport() {
        return isSupported(CallAudioState.ROUTE_BLUETOOTH);
    }

    public boolean isSupported(int route) {
        // Every bit of route must be set; for example, modes 9 (speaker 8 | earpiece 1) fails
        // ROUTE_WIRED_OR_EARPIECE (5) because 9 & 5 = 1.
        return (getSupportedModes() & route) == route;
    }

    public int getSupportedModes() {
        // Speaker is always reported, even when no speaker device is listed.
        int modes = CallAudioState.ROUTE_SPEAKER;
        for (AudioDeviceInfo info : mAudioManager.getAvailableCommunicationDevices()) {
            // Each device adds one bit, and types other than Bluetooth, wired or speaker add the
            // earpiece bit; a speaker plus an SCO headset gives 8 | 2 = 10.
            modes |= toRoute(info);
        }
        if (isWiredHeadsetPluggedIn()) {
            modes |= CallAudioState.ROUTE_WIRED_HEADSET;
        }
        return modes;
    }
}
