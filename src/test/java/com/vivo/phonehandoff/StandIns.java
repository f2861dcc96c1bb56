package com.vivo.phonehandoff;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.sp.sdk.SpRmsService;
import com.vivo.connbase.VivoConnectService;
import com.vivo.handoff.service.HandoffServiceRemote;
import com.vivo.handoff.setting.HandOffSettingsProvider;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Registers the stand-ins of vivo's system apps and services (stubs/) into Robolectric, before App starts.
 */
public final class StandIns {
    public static SpRmsService spRms;
    public static VivoConnectService connbase;
    public static HandoffServiceRemote handoff;
    public static HandOffSettingsProvider handoffSettings;

    static void register(Application app) {
        spRms = new SpRmsService();
        StandInServiceManager.sServices.put("sps_rms", spRms);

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
