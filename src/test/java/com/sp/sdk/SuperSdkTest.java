/*
 * Checks that calls made through SuperSdk and SpAms are recorded in StandIns.spRms with the
 * caller's package and the arguments given, and that answers come back. It covers the speed-up
 * reply, observer registration and a stored Bundle.
 */
package com.sp.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.sp.sdk.ams.SpAms;
import com.sp.sdk.observer.SpMiscObserverStub;
import com.sp.sdk.scene.SpSceneEventRecord;
import com.sp.sdk.speedup.SpeedUpRequestRecord;
import com.vivo.phonehandoff.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The Super Process SDK as App initialises it (SuperSdk.init), answered by the sps_rms stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SuperSdkTest {

    @Test
    public void speedUpAndAppSceneReachSpsRms() {
        // The release callback appends each released size, so the list's size counts how many
        // times the answer was delivered.
        List<Long> reclaimed = new ArrayList<>();
        Bundle extra = new Bundle();
        extra.putString("from", "handoff");
        // The recorded request is read back at index 0, so this must be the first speed-up sent in
        // the test.
        assertTrue(SuperSdk.getInstance().getSpeedupManager().speedUp(true, false, true, false, false, new int[0],
                new String[] {"com.vivo.Tips"}, "call_handoff", extra, (releasedSize, ids) -> reclaimed.add(releasedSize)));
        SpeedUpRequestRecord request = StandIns.spRms.speedUps.get(0);
        // The caller package is not passed by the test; it is expected to be filled in as the
        // app's own package.
        assertEquals("com.vivo.phonehandoff", request.caller.callingPkgName);
        assertTrue(request.needRemoveTask);
        assertTrue(request.includeVisibleApps);
        assertArrayEquals(new String[] {"com.vivo.Tips"}, request.excludedPkgNames);
        assertEquals("call_handoff", request.reason);
        assertEquals("handoff", request.extras.getString("from"));
        // Exactly one entry shows the release answer arrived once.
        assertEquals(1, reclaimed.size());

        // The same extra Bundle is reused, so the scene record must also carry the from key.
        SuperSdk.getInstance().getSceneEventManager().reportAppScene(SpSceneEventManager.AppScene.MAJOR_CAMERA,
                SpSceneEventManager.AppScene.CAMERA_LAUNCH, true, extra);
        SpSceneEventRecord scene = StandIns.spRms.appScenes.get(0);
        assertEquals("com.vivo.phonehandoff", scene.caller.callingPkgName);
        assertEquals(SpSceneEventManager.AppScene.MAJOR_CAMERA, scene.major);
        assertEquals(SpSceneEventManager.AppScene.CAMERA_LAUNCH, scene.minor);
        // The true passed above is expected to arrive as entry 1.
        assertEquals(1, scene.entry);
        assertEquals("handoff", scene.extra.getString("from"));
    }

    @Test
    public void observerIsKeptAndBundleComesBack() {
        // An empty anonymous stub is enough, since only its binder identity is checked.
        SpMiscObserverStub observer = new SpMiscObserverStub() {
            @Override
            public void onMiscCallBack(String action, Bundle extra) {
            }
        };
        assertTrue(SpAms.getInstance().registerMiscObserver(observer));
        // Registered observers are keyed by binder, and each maps to the registering package.
        assertEquals("com.vivo.phonehandoff", StandIns.spRms.observers.get(observer.asBinder()));
        assertTrue(SpAms.getInstance().unregisterMiscObserver(observer));
        // A second unregister of the same observer returns false because it is no longer
        // registered.
        assertFalse(SpAms.getInstance().unregisterMiscObserver(observer));

        Bundle bundle = new Bundle();
        bundle.putInt("level", 3);
        assertTrue(SpAms.getInstance().setBundle("com.vivo.phonehandoff", bundle));
        // The Bundle stored under the package name is read back under that same name.
        assertEquals(3, SpAms.getInstance().getBundle("com.vivo.phonehandoff").getInt("level"));
    }
}
