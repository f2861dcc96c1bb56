package com.vivo.phonehandoff;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import com.sp.sdk.SpRmsService;
import com.vivo.assistant.AssistantVipcProvider;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Registers the stand-ins of vivo's system apps and services (stubs/) into Robolectric, before App starts.
 */
public final class StandIns {
    public static final String ASSISTANT = "com.vivo.assistant";
    public static final String ASSISTANT_VIPC = "com.vivo.assistant.vipc";

    public static SpRmsService spRms;
    public static AssistantVipcProvider assistant;

    static void register(Application app) {
        spRms = new SpRmsService();
        StandInServiceManager.sServices.put("sps_rms", spRms);

        assistant = installAssistant(app);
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
        provider.exported = true;
        provider.applicationInfo = appInfo;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = ASSISTANT;
        pkg.applicationInfo = appInfo;
        pkg.providers = new ProviderInfo[] {provider};
        Shadows.shadowOf(app.getPackageManager()).installPackage(pkg);
        AssistantVipcProvider assistant = Robolectric.setupContentProvider(AssistantVipcProvider.class, ASSISTANT_VIPC);
        // the data bus asks for it as <user id>@authority (ContentProvider.maybeAddUserId)
        ShadowContentResolver.registerProviderInternal("0@" + ASSISTANT_VIPC, assistant);
        return assistant;
    }

    /**
     * Takes com.vivo.assistant off the device again.
     */
    public static void removeAssistant(Application app) {
        Shadows.shadowOf(app.getPackageManager()).removePackage(ASSISTANT);
        ShadowContentResolver.registerProviderInternal(ASSISTANT_VIPC, null);
        ShadowContentResolver.registerProviderInternal("0@" + ASSISTANT_VIPC, null);
        assistant = null;
    }

    private StandIns() {
    }
}
