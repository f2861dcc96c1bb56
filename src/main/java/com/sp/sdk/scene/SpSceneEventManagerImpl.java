/*
 * Reports an app scene event by packing the caller identity, scene, state, visibility and extra
 * bundle into a SpSceneEventRecord and sending it to the scene event service that
 * SpServiceBinderMgr supplies. If the service is unavailable the event is logged and dropped.
 * Exceptions from the send are logged and swallowed, so the caller never sees a failure.
 */
package com.sp.sdk.scene;

import android.os.Bundle;

import com.sp.sdk.SpSceneEventManager;
import com.sp.sdk.SpServiceBinderMgr;
import com.sp.sdk.log.SdkLog;

public class SpSceneEventManagerImpl extends SpSceneEventManager {

    @Override
    public void doReportAppScene(int callingUid, int callingPid, String callingPkg, int scene, int state, boolean visible, Bundle data) {

        ISpSceneEventManager service = SpServiceBinderMgr.getInstance().getSceneEventManager();
        if (service == null) {
            SdkLog.e("Cannot not get Super Process Service");
            return;
        }

        try {
            SpSceneEventRecord info = new SpSceneEventRecord(callingUid, callingPid, callingPkg, scene, state, visible, data);
            service.reportAppScene(info);
        } catch (Exception e) {
            SdkLog.e("registerProcessObserver failed!", e);
        }
    }
}
