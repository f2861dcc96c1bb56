/*
 * Routes Robolectric's ServiceManager lookups through sServices first, so names that
 * StandIns.register puts there (sps_rms and vcode) return those binders. Any other name falls
 * through to ShadowServiceManager. getService and checkService use the same map in the same order.
 */
package com.vivo.phonehandoff;

import android.os.IBinder;
import android.os.ServiceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric's ServiceManager, with vivo's system services (sps_rms, vcode) answered by their stand-ins.
 */
@Implements(value = ServiceManager.class, isInAndroidSdk = false)
public class StandInServiceManager extends ShadowServiceManager {
    static final Map<String, IBinder> sServices = new HashMap<>();

    @Implementation
    protected static IBinder getService(String name) {
        IBinder binder = sServices.get(name);
        // A name mapped to null falls through as well, the same as an absent one.
        return binder != null ? binder : ShadowServiceManager.getService(name);
    }

    @Implementation
    protected static IBinder checkService(String name) {
        IBinder binder = sServices.get(name);
        return binder != null ? binder : ShadowServiceManager.checkService(name);
    }
}
