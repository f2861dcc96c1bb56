/*
 * Reads the active network from the system ConnectivityManager and reduces it to a type code, a
 * Wi-Fi check, a display name or an availability flag. getNetWorkType is the shared path for the
 * type-based helpers, while getConnectionTypeName and isAvailable also read the active NetworkInfo
 * through a private helper. No state is kept between calls.
 */
package com.vivo.vcodecommon.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

/**
 * 以下接口需要权限 android.permission.ACCESS_NETWORK_STATE
 */
public final class NetworkUtils {
    /**
     * 未连接网路
     */
    public static final int TYPE_UNAVAILABLE = -1;

    private static final String TAG = RuleUtil.genTag(NetworkUtils.class);

    /**
     * 不允许创建
     */
    private NetworkUtils() {
    }

    /**
     * 检测网络类型.
     *
     * @param context
     * @return 代表网络类型的int值：即数字0到17分别代表不同的网络，具体可参见 {@link ConnectivityManager} <br>
     * 未联网返回{@link #TYPE_UNAVAILABLE}
     */
    public static int getNetWorkType(Context context) {
        // Starts at TYPE_UNAVAILABLE, so a missing service, no active network, a disconnected
        // network or any thrown exception all return -1.
        int ret = TYPE_UNAVAILABLE;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    ret = networkInfo.getType();
                    // The switch only logs. An unlisted type still returns its raw
                    // ConnectivityManager code rather than -1.
                    switch (ret) {
                        case ConnectivityManager.TYPE_MOBILE:
                        case ConnectivityManager.TYPE_WIFI:
                        case ConnectivityManager.TYPE_WIMAX:
                        case ConnectivityManager.TYPE_BLUETOOTH:
                        case ConnectivityManager.TYPE_ETHERNET:
                            break;
                        default:
                            LogUtil.d(TAG, "net: TYPE_UNKNOWN");
                            break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, " network error", e);
        }

        return ret;
    }

    /**
     * 判断是否是wifi
     *
     * @param context
     * @return 当前为wifi返回true
     */
    public static boolean isWifi(Context context) {
        return getNetWorkType(context) == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 获得当前的联网类型
     *
     * @param context
     * @return wifi时返回网络类型名称，移动网络时返回附加信息与子类型名称，
     * 其他情况返回null
     */
    public static String getConnectionTypeName(Context context) {
        if (context == null) {
            return null;
        }

        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // Requires the CONNECTED state before asking for the type. Any network type other than
        // Wi-Fi or mobile, such as Ethernet, falls through to null.
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            // getNetWorkType queries the active network again instead of reusing networkInfo.
            int type = getNetWorkType(context);
            if (type == ConnectivityManager.TYPE_WIFI) {
                return networkInfo.getTypeName();
            }
            if (type == ConnectivityManager.TYPE_MOBILE) {
                // Joins extra info and subtype name with an underscore. Java string concatenation
                // turns a null extra info into the text "null".
                return networkInfo.getExtraInfo() + "_" + networkInfo.getSubtypeName();
            }
        }

        return null;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        final ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivity.getActiveNetworkInfo();
    }

    /**
     * 判断网络是否可用
     *
     * @param context
     * @return 当前网络可用返回true
     */
    public static boolean isAvailable(Context context) {
        final NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // Uses isAvailable rather than isConnected, so a network that is available but not yet
        // connected can return true here while getNetWorkType reports -1.
        return networkInfo != null && networkInfo.isAvailable();
    }
}
