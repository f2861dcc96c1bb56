package com.vivo.phonehandoff;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.sp.sdk.SpRmsService;
import com.vivo.tipssdk.TipsSmartNotiService;

import org.robolectric.Shadows;

/**
 * Registers the stand-ins of vivo's system apps and services (stubs/) into Robolectric, before App starts.
 */
public final class StandIns {
    public static SpRmsService spRms;
    public static TipsSmartNotiService tips;

    static void register(Application app) {
        spRms = new SpRmsService();
        StandInServiceManager.sServices.put("sps_rms", spRms);

        // the Tips app: installed, its smart-notification service answers the SDK's bind
        tips = new TipsSmartNotiService();
        PackageInfo tipsApp = new PackageInfo();
        tipsApp.packageName = "com.vivo.Tips";
        tipsApp.versionName = "6.0.0";
        tipsApp.setLongVersionCode(60000);
        Shadows.shadowOf(app.getPackageManager()).installPackage(tipsApp);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.vivo.Tips.action.SMART_NOTIFICATION").setPackage("com.vivo.Tips"),
                new ComponentName("com.vivo.Tips", "com.vivo.Tips.SmartNotiService"), tips);
    }

    private StandIns() {
    }
}
