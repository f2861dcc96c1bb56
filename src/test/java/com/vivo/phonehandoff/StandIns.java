package com.vivo.phonehandoff;

import android.app.Application;

import com.sp.sdk.SpRmsService;

/**
 * Registers the stand-ins of vivo's system apps and services (stubs/) into Robolectric, before App starts.
 */
public final class StandIns {
    public static SpRmsService spRms;

    static void register(Application app) {
        spRms = new SpRmsService();
        StandInServiceManager.sServices.put("sps_rms", spRms);
    }

    private StandIns() {
    }
}
