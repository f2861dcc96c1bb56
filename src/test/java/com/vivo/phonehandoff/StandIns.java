package com.vivo.phonehandoff;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.sp.sdk.SpRmsService;
import com.vivo.connbase.VivoConnectService;

import org.robolectric.Shadows;

/**
 * Registers the stand-ins of vivo's system apps and services (stubs/) into Robolectric, before App starts.
 */
public final class StandIns {
    public static SpRmsService spRms;
    public static VivoConnectService connbase;

    static void register(Application app) {
        spRms = new SpRmsService();
        StandInServiceManager.sServices.put("sps_rms", spRms);

        connbase = new VivoConnectService();
        bind(app, "com.vivo.connbase.action.VIVO_CONNECT_SERVICE",
                new ComponentName("com.vivo.connbase", "com.vivo.connbase.VivoConnectService"), connbase);
    }

    private static void bind(Application app, String action, ComponentName component, android.os.IBinder binder) {
        Intent intent = new Intent(action).setComponent(component);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
    }

    private StandIns() {
    }
}
