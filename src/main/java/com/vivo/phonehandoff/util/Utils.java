/*
 * Static helpers that convert connection-SDK device objects into DeviceModel with numeric state
 * and type codes. They also read device state such as do-not-disturb, screen, keyguard and
 * TalkBack, and provide small file utilities, including an in-place WAV header rewrite. Build
 * flags for ROM version and overseas builds are read once at class load. Methods that use
 * reflection or files catch their own exceptions and fall back to a default instead of throwing.
 */
package com.vivo.phonehandoff.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.FtBuild;
import android.os.IBinder;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import com.vivo.phonehandoff.App;
import com.vivo.phonehandoff.data.DeviceModel;
import com.vivo.vsync.sdk.device.ConnState;
import com.vivo.vsync.sdk.device.DeviceType;
import com.vivo.vsync.sdk.device.IDevice;
import com.vivo.vsync.sdk.device.VConnectionInfo;
import com.vivo.vsync.sdk.device.WrapperStateChange;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Utils {
    /**
     * Set in the static block from the ROM version compared as a float, so 13.0 and above count.
     */
    public static final boolean AT_LEAST_ROM_13_0;
    private static final String TAG = "Utils";
    /**
     * True when the overseas product property reads "yes" in any case; an absent property reads as
     * empty and gives false.
     */
    public static boolean IS_EX = "yes".equalsIgnoreCase(SystemProperties.get("ro.vivo.product.overseas", ""));

    static {
        AT_LEAST_ROM_13_0 = FtBuild.getRomVersion() >= 13.0f;
    }

    /**
     * 将连接工具转换为设备列表
     */
    public static ArrayList<DeviceModel> convertToDeviceInfo(List<IDevice> srcDevices) {
        // A null list throws. A null element becomes a null entry, since the single-device
        // overload returns null for it.
        ArrayList<DeviceModel> deviceInfos = new ArrayList<>();
        for (IDevice device : srcDevices) {
            deviceInfos.add(convertToDeviceInfo(device));
        }
        return deviceInfos;
    }

    /**
     * 将连接工具IDevice转换为DeviceModel
     */
    public static DeviceModel convertToDeviceInfo(IDevice srcDevice) {
        if (srcDevice == null) {
            VLog.e(TAG, "convertToDeviceInfo srcDevice cannot be null");
            return null;
        }
        DeviceModel deviceInfo = new DeviceModel();
        deviceInfo.setId(srcDevice.getDeviceId());
        // Name precedence is the non-empty self nickname from the connection info, otherwise the
        // device name.
        if (srcDevice.getConnectInfo() != null) {
            VConnectionInfo connectionInfo = srcDevice.getConnectInfo();
            if (!TextUtils.isEmpty(connectionInfo.getSelfVivoNickName())) {
                deviceInfo.setName(connectionInfo.getSelfVivoNickName());
            }
        }
        if (TextUtils.isEmpty(deviceInfo.getName())) {
            deviceInfo.setName(srcDevice.getDeviceName());
        }
        // State and type become the int codes from convertToState and convertToDeviceType.
        deviceInfo.setState(convertToState(srcDevice.getConnState()));
        deviceInfo.setType(convertToDeviceType(srcDevice.getDeviceType()));
        return deviceInfo;
    }

    /**
     * 将连接工具VConnectionInfo转换为DeviceModel
     */
    public static DeviceModel convertToDeviceInfo(VConnectionInfo vConnectionInfo) {
        if (vConnectionInfo == null) {
            VLog.e(TAG, "convertToDeviceInfo vConnectionInfo cannot be null");
            return null;
        }
        // Only id and nickname are set. The name stays at DeviceModel's default when the nickname
        // is empty, and state and type are not touched.
        DeviceModel deviceInfo = new DeviceModel();
        deviceInfo.setId(vConnectionInfo.getDeviceId());
        if (!TextUtils.isEmpty(vConnectionInfo.getSelfVivoNickName())) {
            deviceInfo.setName(vConnectionInfo.getSelfVivoNickName());
        }
        return deviceInfo;
    }

    public static boolean hasDefaultDevice(final List<IDevice> deviceInfos, String deviceId) {
        VLog.i(TAG, "hasDefaultDevice");
        // Returns false for a null or empty list or an empty id; otherwise true only if some
        // device's id equals deviceId.
        if (deviceInfos == null || deviceInfos.isEmpty() || TextUtils.isEmpty(deviceId)) {
            return false;
        }
        for (IDevice deviceInfo : deviceInfos) {
            if (TextUtils.equals(deviceInfo.getDeviceId(), deviceId)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasDefaultDevice(WrapperStateChange wrapperStateChange, String deviceId) {
        if (wrapperStateChange == null || wrapperStateChange.getDevice() == null || TextUtils.isEmpty(wrapperStateChange.getDevice().getDeviceId())) {
            VLog.i(TAG, "hasDefaultDevice, but wrapperStateChange is null");
            return false;
        }
        // The device id is known non-empty here, so a null deviceId compares unequal and yields
        // false.
        if (TextUtils.equals(wrapperStateChange.getDevice().getDeviceId(), deviceId)) {
            VLog.i(TAG, "hasDefaultDevice");
            return true;
        }
        return false;
    }

    public static void copyDevice(final DeviceModel srcDevice, final DeviceModel targetDevice) {
        if (srcDevice == null || targetDevice == null) {
            VLog.e(TAG, "copyDevice device cannot be null");
            return;
        }
        // Only id, name and state are copied; type is left as it was on the target.
        targetDevice.setId(srcDevice.getId());
        targetDevice.setName(srcDevice.getName());
        targetDevice.setState(srcDevice.getState());
    }

    /**
     * CONNECTED maps to 0, CONNECTING to 1, DISCONNECTING to 2 and DISCONNECTED to 3; null or any
     * other state maps to 4.
     */
    public static int convertToState(ConnState connState) {
        if (connState == ConnState.CONNECTED) {
            return 0;
        } else if (connState == ConnState.CONNECTING) {
            return 1;
        } else if (connState == ConnState.DISCONNECTING) {
            return 2;
        } else if (connState == ConnState.DISCONNECTED) {
            return 3;
        }
        return 4;
    }

    /**
     * PHONE maps to 0 and PAD to 1; every other type, including null, maps to 6.
     */
    public static int convertToDeviceType(DeviceType connState) {
        if (connState == DeviceType.PHONE) {
            return 0;
        } else if (connState == DeviceType.PAD) {
            return 1;
        }
        return 6;
    }

    /**
     * 是否已经开启勿扰
     *
     * @return true:已开启
     * false:未开启
     */
    public static boolean isZenModeOn(Context context) {
        // Any positive zen mode counts as on. 0, which is also returned when the lookup fails,
        // counts as off.
        return getZenMode(context) > 0;
    }

    /**
     * 获取勿扰的当前模式，INotificationManager中0表示zen off
     */
    @SuppressLint("PrivateApi")
    public static int getZenMode(Context context) {
        // Stays 0 if any reflective step throws, so failures look like do-not-disturb being off.
        int result = 0;
        try {
            Class serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
            Object service = getServiceMethod.invoke(null, Context.NOTIFICATION_SERVICE);
            Class iNotificationManagerStub = Class.forName("android.app.INotificationManager$Stub");
            Method asInterfaceMethod = iNotificationManagerStub.getMethod("asInterface", IBinder.class);
            Object iNotificationManager = asInterfaceMethod.invoke(null, service);
            // The method is looked up on the Stub class, which implements INotificationManager,
            // and invoked on the object that asInterface returned.
            Method getZenModeMethod = iNotificationManagerStub.getMethod("getZenMode");
            result = (int) getZenModeMethod.invoke(iNotificationManager);
        } catch (Exception e) {
        }
        VLog.d(TAG, "zenMode = " + result);
        return result;
    }

    public static void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Emitting a dummy item observed on the main thread posts the toast there, so callers on
        // any thread can use this.
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(aString -> Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * Data is valid only if at least a fifth of its bytes, rounded down, are nonzero. Null or
     * empty input counts as invalid. With 10 bytes, total is 2, so two nonzero bytes return false.
     * Below 5 bytes total is 0, so any nonzero byte makes the data valid, while all zeros stays
     * invalid.
     */
    public static boolean isInvalidData(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            int count = 0;
            final int total = bytes.length / 5;
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] != 0) {
                    count++;
                    if (count >= total) {
                        return false;
                    }
                }
            }
            VLog.i(TAG, "isInvalidData true");
        }
        return true;
    }

    public static String getSocketUri(String transport, String ip, int port) {
        VLog.i(TAG, "getSocketUri " + transport + " , " + ip + " , " + port);
        if (TextUtils.isEmpty(transport) || TextUtils.isEmpty(ip) || port <= 0) {
            return null;
        }
        return transport + "://" + ip + ":" + port;
    }

    /**
     * Overwrites the first 44 bytes of the file with a fixed WAV header whose two length fields
     * come from the current file size. The rest of the file is left as is.
     */
    public static void reWriteHead(File file) {
        int len;
        int audioLen;
        final int fileHeadLen = 44;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // len is the whole file size and audioLen is the bytes after the 44-byte header, so a
            // 1044-byte file gives 1044 and 1000. If the size cannot be read, both become 0 and
            // the header is still written.
            len = (int) fis.getChannel().size();
            audioLen = len - fileHeadLen;
        } catch (Exception e) {
            VLog.e(TAG, "reWriteHead Exception: " + e);
            len = 0;
            audioLen = 0;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                VLog.e(TAG, "close Exception: " + e);
            }
        }
        // Length fields are little-endian: 1044 is 0x414, stored as 0x14, 0x04, 0, 0. A file
        // shorter than 44 bytes makes audioLen negative, and it is written as its two's-complement
        // bytes.
        byte[] header = new byte[]{
                'R', 'I', 'F', 'F',
                (byte) (len & 0xff), (byte) (len >> 8 & 0xff), (byte) (len >> 16 & 0xff), (byte) (len >> 24 & 0xff),
                'W', 'A', 'V', 'E',
                'f', 'm', 't', ' ',
                16, 0, 0, 0,
                1, 0,
                1, 0,
                (byte) 0x80, 0x3e, 0, 0,
                0, (byte) 0x7D, 0, 0,
                2, 0,
                16, 0,
                'd', 'a', 't', 'a',
                (byte) (audioLen & 0xff), (byte) (audioLen >> 8 & 0xff), (byte) (audioLen >> 16 & 0xff), (byte) (audioLen >> 24 & 0xff)};
        RandomAccessFile rwd = null;
        try {
            // rwd mode writes content synchronously to the storage device, and seek(0) places the
            // header at the start.
            rwd = new RandomAccessFile(file, "rwd");
            rwd.seek(0);
            rwd.write(header);
        } catch (Exception e) {
            VLog.e(TAG, "rwd Exception: " + e);
        } finally {
            try {
                if (rwd != null) {
                    rwd.close();
                }
            } catch (IOException e) {
                VLog.e(TAG, "close raf Exception: " + e);
            }
        }

    }

    public static void changeFolderPermission(File folder) {
        if (folder == null || !folder.exists()) {
            VLog.e(TAG, "file is null or not exists");
            return;
        }
        // Gives the owner rwx and gives group and others r-x (755). It applies to the folder
        // itself only, not to its contents.
        Set<PosixFilePermission> perms = new HashSet<PosixFilePermission>();
        perms.add(PosixFilePermission.OWNER_READ);
        perms.add(PosixFilePermission.OWNER_WRITE);
        perms.add(PosixFilePermission.OWNER_EXECUTE);
        perms.add(PosixFilePermission.GROUP_READ);
        perms.add(PosixFilePermission.GROUP_EXECUTE);
        perms.add(PosixFilePermission.OTHERS_READ);
        perms.add(PosixFilePermission.OTHERS_EXECUTE);
        try {
            Files.setPosixFilePermissions(Paths.get(folder.getAbsolutePath()), perms);
        } catch (Exception e) {
            VLog.e(TAG, "Change folder " + folder.getAbsolutePath() + " permission failed. ; " + e);
        }
    }

    public static boolean isScreenOn() {
        return DisplayStateUtils.isDisplayScreenOn();
    }

    public static boolean isScreenLocked() {
        // Uses the application context from App, so no caller context is needed.
        KeyguardManager km = (KeyguardManager) App.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        return km.isKeyguardLocked();
    }

    private static final String TALKBACK_SETTING_ACTIVITY_NAME = "com.android.talkback.TalkBackPreferencesActivity";
    public static boolean isTalkBackActive(Context context) {
        // Overseas builds always report TalkBack as inactive, as does a null context.
        if (context == null || IS_EX) {
            return false;
        }
        boolean result = false;
        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManager == null || !accessibilityManager.isEnabled()) {
                return false;
            }
            // Only spoken-feedback services are checked. A service counts as TalkBack when its
            // settings activity name equals the constant above.
            List<AccessibilityServiceInfo> enabledAccessibilityServices = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
            for (AccessibilityServiceInfo serviceInfo : enabledAccessibilityServices) {
                if (serviceInfo == null) {
                    continue;
                }
                String settingsActivityName = serviceInfo.getSettingsActivityName();
                if (!TextUtils.isEmpty(settingsActivityName) && TALKBACK_SETTING_ACTIVITY_NAME.equals(settingsActivityName)) {
                    VLog.i(TAG, "talkback is active");
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a null service list, is logged and leaves the
            // result false.
            VLog.i(TAG, "get talkback status error " + e.toString());
        }
        return result;
    }
}
