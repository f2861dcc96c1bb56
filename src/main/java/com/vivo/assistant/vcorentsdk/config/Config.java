/*
 * Decides whether the notification feature can be used on this device. init passes the bus
 * application context and a listener to VCoreNtSwitchSupport, and isVCoreNtEnabled combines an int
 * version read from another package's manifest meta-data with VCoreNtSwitchSupport's switch state
 * for the given locations. Both read the context from BusConfig, so BusConfig.init must run first.
 */
package com.vivo.assistant.vcorentsdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.vivo.assistant.vcorentsdk.utils.Constants;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.internal.utils.LogUtils;

/********************************************************************************
 * 类名：Config
 * 包名：com.vivo.assistant.vcorentsdk.config
 * 类描述：原子通知是否可用（Jovi 支持原子通知且开关打开）
 ********************************************************************************/
public final class Config {
    private static final String TAG = "Config";

    private Config() {
    }

    /**
     * 读取开关状态并订阅开关变化，需在 BusConfig.init 之后调用
     */
    public static void init(IVCoreNtConfigListener configListener) {
        VCoreNtSwitchSupport.init(BusConfig.getApplicationContext(), configListener);
    }

    /**
     * @param locations 显示位置，VCoreNtLocation 的组合
     * @return Jovi 已安装并支持原子通知，且所给位置的开关打开
     */
    public static boolean isVCoreNtEnabled(int locations) {
        // Any failure to read the version yields -1, and the && below reads the switch state only
        // when this check has passed.
        boolean joviSupport = getJoviVCoreNtVersion() >= Constants.JoviVersionConstant.VERSION_SUPPRT_2_0;
        LogUtils.d(TAG, "isVCoreNtEnabled joviSupport=" + joviSupport);
        return joviSupport && VCoreNtSwitchSupport.isVCoreNtSwitchOn(locations);
    }

    /**
     * Returns -1 when there is no context, the package is not installed, it has no meta-data, or
     * the key is absent; otherwise it returns the int stored under VCORENT_META_DATA_VISION.
     */
    private static int getJoviVCoreNtVersion() {
        Context context = BusConfig.getApplicationContext();
        if (context == null) {
            return -1;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(Constants.JOVI_PACKAGE,
                    PackageManager.GET_META_DATA);
            // metaData is filled only because GET_META_DATA was requested above; without that flag
            // this method would return -1 every time.
            return info.metaData == null ? -1
                    : info.metaData.getInt(Constants.JoviVersionConstant.VCORENT_META_DATA_VISION, -1);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.d(TAG, "getJoviVCoreNtVersion: " + Constants.JOVI_PACKAGE + " not installed");
            return -1;
        }
    }
}
