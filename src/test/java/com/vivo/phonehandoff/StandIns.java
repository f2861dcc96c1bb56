/*
 * Before App starts, sets up the system apps and services the program looks for. It registers
 * binders reachable through StandInServiceManager, bindService intents answered by service objects
 * in the shadow application, content providers created by Robolectric, and installed package
 * entries. register fills the public static fields so tests can reach each object afterwards.
 * removeAssistant undoes the assistant's package and both of its provider registrations. ROLE is
 * read once per JVM and decides the device-type property written first in register.
 */
package com.vivo.phonehandoff;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.android.incallui.InCallThirdProvider;
import com.sp.sdk.SpRmsService;
import com.vivo.assistant.AssistantVipcProvider;
import com.vivo.connbase.ShareLinkService;
import com.vivo.connbase.VivoConnectService;
import com.vivo.handoff.service.HandoffServiceRemote;
import com.vivo.handoff.setting.HandOffSettingsProvider;
import com.vivo.tipssdk.TipsSmartNotiService;
import com.vivo.vcodetransfer.VCodeService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Registers the stand-ins of vivo's system apps and services (stubs/) into Robolectric, before App starts.
 */
public final class StandIns {
    public static final String ASSISTANT = "com.vivo.assistant";
    public static final String ASSISTANT_VIPC = "com.vivo.assistant.vipc";
    /** the role this JVM plays, from the system property "role": "phone" (default) or "pad" */
    public static final String ROLE = "pad".equals(System.getProperty("role")) ? "pad" : "phone";

    /**
     * Each field is null until register runs, and keeps the objects of the latest registration,
     * since static fields live across tests.
     */
    public static SpRmsService spRms;
    public static TipsSmartNotiService tips;
    public static VivoConnectService connbase;
    public static ShareLinkService shareLink;
    public static HandoffServiceRemote handoff;
    public static HandOffSettingsProvider handoffSettings;
    public static AssistantVipcProvider assistant;
    public static VCodeService vcode;
    public static InCallThirdProvider inCallThird;

    /**
     * Called from TestApp.onCreate before App.onCreate. Each call creates new objects and replaces
     * the previous ones in these fields and in sServices under the same keys.
     */
    static void register(Application app) {
        // the ROM's device type (android.util.FtDeviceInfo), which vsync's DeviceProperties.isTablet reads
        ShadowSystemProperties.override("ro.vivo.device.type", "pad".equals(ROLE) ? "tablet" : "phone");

        spRms = new SpRmsService();
        // The key is the name passed to ServiceManager; StandInServiceManager.getService returns
        // spRms for it.
        StandInServiceManager.sServices.put("sps_rms", spRms);

        // the Tips app: installed, its smart-notification service answers the SDK's bind
        tips = new TipsSmartNotiService();
        // The PackageInfo, with its version name and long version code, makes the Tips package
        // visible to PackageManager queries.
        PackageInfo tipsApp = new PackageInfo();
        tipsApp.packageName = "com.vivo.Tips";
        tipsApp.versionName = "6.0.0";
        tipsApp.setLongVersionCode(60000);
        Shadows.shadowOf(app.getPackageManager()).installPackage(tipsApp);
        // Robolectric answers a bind only when its intent matches the registered one in the fields
        // Intent compares for filters (action, type, package, component and more), so each
        // registered intent mirrors its caller's.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.vivo.Tips.action.SMART_NOTIFICATION").setPackage("com.vivo.Tips"),
                new ComponentName("com.vivo.Tips", "com.vivo.Tips.SmartNotiService"), tips);

        connbase = new VivoConnectService();
        // For an intent with an explicit component, bind reuses that component as the answering
        // name.
        bind(app, new Intent("com.vivo.connbase.action.VIVO_CONNECT_SERVICE")
                .setComponent(new ComponentName("com.vivo.connbase", "com.vivo.connbase.VivoConnectService")), connbase);

        // PcOtherShare binds the share link by action and package alone
        shareLink = new ShareLinkService();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.vivo.pcsuite.pcconnect.action.SHARE_LINK").setPackage("com.vivo.connbase"),
                new ComponentName("com.vivo.connbase", "com.vivo.connbase.ShareLinkService"), shareLink);

        // HandOffAppSdk binds with the hand-off type (3: small data through the service) as the intent's type
        handoff = new HandoffServiceRemote();
        // The type "3" is part of the matched intent, so a bind that lacks it is not answered by
        // handoff.
        bind(app, new Intent("com.vivo.handoffserviceremote").setType("3")
                .setComponent(new ComponentName("com.vivo.connbase", "com.vivo.handoff.service.HandoffServiceRemote")), handoff);

        // the device's hand-off switches, on for this app (90001) as a user would set them
        handoffSettings = Robolectric.setupContentProvider(HandOffSettingsProvider.class, HandOffSettingsProvider.AUTHORITY);
        // The same values, enabled and with connect-base permission, go into the device-wide row
        // and into the row for app 90001.
        ContentValues on = new ContentValues();
        on.put(HandOffSettingsProvider.ENABLE, 1);
        on.put(HandOffSettingsProvider.KEY_CONNECT_BASE_PERMISSION, true);
        app.getContentResolver().insert(Uri.parse("content://com.vivo.handoff.settings/handoff_setting/hoffsetting_app"), on);
        app.getContentResolver().insert(Uri.parse("content://com.vivo.handoff.settings/handoff_app_setting/90001"), on);

        // installAssistant also registers the provider under a user-prefixed authority.
        assistant = installAssistant(app);

        vcode = new VCodeService();
        StandInServiceManager.sServices.put("vcode", vcode);

        // the phone's InCallUI: its preferences for third apps
        inCallThird = Robolectric.setupContentProvider(InCallThirdProvider.class, InCallThirdProvider.AUTHORITY);
    }

    /**
     * The answering ComponentName is taken from the intent itself, so the two can never disagree;
     * an intent without a component should not be passed here.
     */
    private static void bind(Application app, Intent intent, IBinder binder) {
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    /**
     * com.vivo.assistant, supporting atom notifications (meta-data vivo.assistant.support.vcorent.code 2),
     * with its provider com.vivo.assistant.vipc.
     */
    private static AssistantVipcProvider installAssistant(Application app) {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = ASSISTANT;
        appInfo.metaData = new Bundle();
        appInfo.metaData.putInt("vivo.assistant.support.vcorent.code", 2);
        ProviderInfo provider = new ProviderInfo();
        provider.name = AssistantVipcProvider.class.getName();
        provider.packageName = ASSISTANT;
        provider.authority = ASSISTANT_VIPC;
        // Exported, and sharing the ApplicationInfo that carries the meta-data, so a lookup
        // through the provider also sees the support code.
        provider.exported = true;
        provider.applicationInfo = appInfo;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = ASSISTANT;
        pkg.applicationInfo = appInfo;
        pkg.providers = new ProviderInfo[] {provider};
        Shadows.shadowOf(app.getPackageManager()).installPackage(pkg);
        // setupContentProvider creates the provider and registers it under the plain authority;
        // the next line adds the second key for the same object.
        AssistantVipcProvider assistant = Robolectric.setupContentProvider(AssistantVipcProvider.class, ASSISTANT_VIPC);
        // the data bus asks for it as <user id>@authority (ContentProvider.maybeAddUserId)
        ShadowContentResolver.registerProviderInternal("0@" + ASSISTANT_VIPC, assistant);
        return assistant;
    }

    /**
     * Takes com.vivo.assistant off the device again.
     */
    public static void removeAssistant(Application app) {
        // Passing null to registerProviderInternal clears both authority keys, so neither the
        // plain nor the user-prefixed lookup still reaches the old provider.
        Shadows.shadowOf(app.getPackageManager()).removePackage(ASSISTANT);
        ShadowContentResolver.registerProviderInternal(ASSISTANT_VIPC, null);
        ShadowContentResolver.registerProviderInternal("0@" + ASSISTANT_VIPC, null);
        // Start and any other reader of StandIns.assistant must not run after this, because it
        // dereferences the field.
        assistant = null;
    }

    private StandIns() {
    }
}
