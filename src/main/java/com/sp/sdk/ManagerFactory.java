/*
 * Static factory that builds a new implementation object for the scene-event, system-state,
 * speed-up or protect manager on each call. Nothing is cached, so callers that need one shared
 * instance must keep it themselves.
 */
package com.sp.sdk;

import com.sp.sdk.protect.SpProtectManagerImpl;
import com.sp.sdk.scene.SpSceneEventManagerImpl;
import com.sp.sdk.scene.SpSystemStateManagerImpl;
import com.sp.sdk.speedup.SpSpeedUpManagerImpl;

public class ManagerFactory {

    public static SpSceneEventManager createSceneEventManager() {
        return new SpSceneEventManagerImpl();
    }

    public static SpSystemStateManager createSystemStateManager() {
        return new SpSystemStateManagerImpl();
    }

    public static SpSpeedUpManager createSpeedUpManager() {
        return new SpSpeedUpManagerImpl();
    }

    public static SpProtectManager createProtectManager() {
        return new SpProtectManagerImpl();
    }
}
