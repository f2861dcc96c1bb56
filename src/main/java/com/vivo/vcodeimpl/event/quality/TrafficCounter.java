/*
 * Sends one traffic sample to the QualityManager singleton. It reads the current network type
 * through the tracker config's context and passes a Wi-Fi or mobile-data flag that picks the
 * bucket. Any other network type adds nothing and is only logged as a warning.
 */
package com.vivo.vcodeimpl.event.quality;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;

/**
 * used to count the packet size
 *
 */
public class TrafficCounter {
    private static final String TAG = RuleUtil.genTag(TrafficCounter.class);


    public static void countTraffic(String appId, long size, int type) {
        int networkType = NetworkUtils.getNetWorkType(TrackerConfigImpl.getInstance().getContext());
        // 1 is wifi, 0 is mobile data
        if (networkType == 1) {
            QualityManager.getInstance().onTrafficUsed(appId, size, type, true);
        } else if (networkType == 0) {
            QualityManager.getInstance().onTrafficUsed(appId, size, type, false);
        } else {
            LogUtil.w(TAG, "countTraffic ignore, netType: ".concat(String.valueOf(networkType)));
        }
    }
}
