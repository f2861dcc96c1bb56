/*
 * Joins the binder IInterface with the per-module manager interfaces into one service interface,
 * so a single object exposes every module, and adds getApiVersion with its transaction code 1.
 */
package com.sp.sdk;

import android.os.IInterface;

import com.sp.sdk.ams.ISpAms;
import com.sp.sdk.proc.ISpProcessManager;
import com.sp.sdk.protect.ISpProtectManager;
import com.sp.sdk.scene.ISpSceneEventManager;
import com.sp.sdk.scene.ISpSystemStateManager;
import com.sp.sdk.speedup.ISpSpeedUpManager;

/**
 * Super Process服务(sps_rms)的完整接口
 */
public interface ISpServiceManager extends IInterface, ISpProcessManager, ISpAms, ISpSceneEventManager,
        ISpSystemStateManager, ISpProtectManager, ISpSpeedUpManager {

    int TRANSACTION_getApiVersion = 1;

    int getApiVersion();
}
