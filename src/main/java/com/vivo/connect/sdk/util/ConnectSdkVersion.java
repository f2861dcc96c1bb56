/*
 * Reads an int version from the meta-data of the installed com.vivo.connbase package, giving -1
 * when the context is null, the package is not found, it has no meta-data, or the key is absent.
 */
package com.vivo.connect.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.vivo.connect.logger.EasyLog;

/**
* @description    获取connect core的版本工具类
*/
public class ConnectSdkVersion {
    /**
    * @description    获取connect core的版本号
    * @param          context
    * @return int
    */
    public static int getConnbaseSdkVersion(Context context) {
        if (null == context) {
            return -1;
        }
        int version;
        try {
            // GET_META_DATA is needed; without it metaData stays null and the method falls through
            // to -1.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.vivo.connbase",
                    PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                version = info.metaData.getInt("com.vivo.connbase.sdk.version", -1);
                return version;
            }
        } catch (PackageManager.NameNotFoundException e) {
            EasyLog.i("connectSdkInfo", e.toString());
        }
        return -1;
    }
}
