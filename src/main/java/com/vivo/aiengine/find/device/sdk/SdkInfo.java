/*
 * Reports on the app that hosts the trigger-scan service: whether the connbase package is
 * installed, and the version code of the host package.
 */
package com.vivo.aiengine.find.device.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vivo.aiengine.find.device.sdk.impl.FindDeviceConstants;

/**
 * 扫描服务的信息
 */
public class SdkInfo {
    /**
     * 触发扫描服务所在应用的版本，未安装时为 -1
     */
    public static int getScanServiceVersion(Context context) {
        // The connbase package is used when it is installed; otherwise the AI-engine package is
        // looked up, and a missing package gives -1.
        String packageName = existConnbase(context) ? FindDeviceConstants.CONNBASE_PACKAGE : FindDeviceConstants.AIE_PACKAGE;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Only a presence test: any installed version counts, because the lookup throws
     * NameNotFoundException only when the package is absent.
     */
    public static boolean existConnbase(Context context) {
        try {
            context.getPackageManager().getPackageInfo(FindDeviceConstants.CONNBASE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
