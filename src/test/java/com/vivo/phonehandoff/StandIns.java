package com.vivo.phonehandoff;

import android.app.Application;

import com.sp.sdk.SpRmsService;
import com.vivo.vcodetransfer.VCodeService;

/**
 * Registers the stand-ins of vivo's system apps and services (stubs/) into Robolectric, before App starts.
 */
public final class StandIns {
    public static SpRmsService spRms;
    public static VCodeService vcode;

    static void register(Application app) {
        spRms = new SpRmsService();
        StandInServiceManager.sServices.put("sps_rms", spRms);
        vcode = new VCodeService();
        StandInServiceManager.sServices.put("vcode", vcode);
    }

    private StandIns() {
    }
}
