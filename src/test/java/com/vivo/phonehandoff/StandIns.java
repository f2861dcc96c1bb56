package com.vivo.phonehandoff;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.IBinder;

import com.sp.sdk.SpRmsService;
import com.vivo.connbase.VivoConnectService;
import com.vivo.handoff.service.HandoffServiceRemote;
import com.vivo.handoff.setting.HandOffSettingsProvider;
import com.vivo.tipssdk.TipsSmartNotiService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Registers the stand-ins of vivo's system apps and services (stubs/) into Robolectric, before App starts.
 */
public final class StandIns {
    public static SpRmsService spRms;
    public static TipsSmartNotiService tips;
    public static VivoConnectService connbase;
    public static HandoffServiceRemote handoff;
    public static HandOffSettingsProvider handoffSettings;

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

        connbase = new VivoConnectService();
        bind(app, new Intent("com.vivo.connbase.action.VIVO_CONNECT_SERVICE")
                .setComponent(new ComponentName("com.vivo.connbase", "com.vivo.connbase.VivoConnectService")), connbase);

        // HandOffAppSdk binds with the hand-off type (3: small data through the service) as the intent's type
        handoff = new HandoffServiceRemote();
        bind(app, new Intent("com.vivo.handoffserviceremote").setType("3")
                .setComponent(new ComponentName("com.vivo.connbase", "com.vivo.handoff.service.HandoffServiceRemote")), handoff);

        // the device's hand-off switches, on for this app (90001) as a user would set them
        handoffSettings = Robolectric.setupContentProvider(HandOffSettingsProvider.class, HandOffSettingsProvider.AUTHORITY);
        ContentValues on = new ContentValues();
        on.put(HandOffSettingsProvider.ENABLE, 1);
        on.put(HandOffSettingsProvider.KEY_CONNECT_BASE_PERMISSION, true);
        app.getContentResolver().insert(Uri.parse("content://com.vivo.handoff.settings/handoff_setting/hoffsetting_app"), on);
        app.getContentResolver().insert(Uri.parse("content://com.vivo.handoff.settings/handoff_app_setting/90001"), on);
    }

    private static void bind(Application app, Intent intent, IBinder binder) {
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    private StandIns() {
    }
}
