package com.vivo.phonehandoff;

import android.os.Looper;

import com.sp.sdk.SpServiceBinderMgr;
import com.vivo.connect.ConnectBaseTest;
import com.vivo.handoff.appsdk.HandOffAppSdk;
import com.vivo.handoff.appsdk.device.io.HandOffAppManager;
import com.vivo.phonehandoff.business.BusinessManager;
import com.vivo.phonehandoff.business.PadAudioManager;
import com.vivo.phonehandoff.connect.ConnectManager;
import com.vivo.phonehandoff.incallui.InCallPresenter;
import com.vivo.vsync.sdk.device.DeviceCache;
import com.vivo.vsync.sdk.util.ExecutorCache;

import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Future;

/**
 * Robolectric creates this in place of the manifest's App (its "Test" + name rule), so that the stand-ins
 * are registered before App.onCreate runs; everything else is App's own.
 * Robolectric keeps a JVM's static fields from test to test, so each test starts the process afresh: the singletons
 * that App.onCreate binds to the previous test's application and stand-ins are forgotten first.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        freshProcess();
        StandIns.register(this);
        super.onCreate();
    }

    /**
     * Robolectric ends each test's application here: the vsync init that App.onCreate queued finishes against this
     * test's stand-ins, not against the next test's.
     */
    @Override
    public void onTerminate() {
        awaitInit();
        super.onTerminate();
    }

    /**
     * Runs the main looper (where the stand-ins' binds answer) until the vsync init that App.onCreate queued on the
     * process's one init thread has run: then this device's id, the hand-off login and its found-device listener are set.
     */
    public static void awaitInit() {
        // The init executor runs on one thread, so this empty task finishes only after the init
        // queued before it.
        Future<?> inits = ExecutorCache.getInstance().getInitTask().submit(() -> { });
        // Gives up after 10 s without failing. The main looper is idled because the init waits for
        // binds that answer there.
        for (long end = System.currentTimeMillis() + 10000; !inits.isDone() && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // yield gives the init thread time to run.
            Thread.yield();
        }
    }

    static void freshProcess() {
        // connect SDK: one client per process, bound to connbase's stand-in
        ConnectBaseTest.forgetClient();
        // handoff and vsync: logged in to the hand-off service stand-in, the devices it reported
        HandOffAppSdk.instance = null;
        HandOffAppManager.sInstance = null;
        DeviceCache.getInstance().mDevices.clear();
        // Reset so that a wait on isInitSuccess waits for this test's init and not the previous
        // one.
        ConnectManager.getInstance().setInitSuccess(false);
        // the app's: InCallPresenter.createInstance keeps the first one (its application's notification manager and
        // window), BusinessManager keeps every call-state listener it was given, PadAudioManager its audio manager
        ReflectionHelpers.setStaticField(InCallPresenter.class, "sInCallPresenter", null);
        ReflectionHelpers.setStaticField(BusinessManager.class, "mSingleton", null);
        ReflectionHelpers.setStaticField(PadAudioManager.class, "mSingleton", null);
        // Super Process SDK: the sps_rms binder it looked up
        ReflectionHelpers.setField(SpServiceBinderMgr.getInstance(), "mRemote", null);
    }
}
