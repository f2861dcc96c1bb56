/*
 * Drives PcOtherShare with a Caller that records callbacks as strings in order. It checks opening,
 * scanning for a PC placed in range through StandIns.shareLink, connecting to that PC, and opening
 * again after free. Answers are posted to the main looper, so idle runs after each step that
 * replies asynchronously.
 */
package com.vivo.pcsuite.pcconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.vivo.phonehandoff.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * The share link to a PC through connbase's share-link service: open, find the PC in range, connect to it.
 */
@RunWith(RobolectricTestRunner.class)
public class PcOtherShareTest {

    /** A caller of PcOtherShare: what it hears, in order. */
    static class Caller implements IPcShare.PcShareCallback, IPcShare.PCConnectListener {
        /**
         * Holds open, init, lost, connected and failed events in arrival order; PCs found by a
         * scan are kept separately.
         */
        final List<String> heard = new ArrayList<>();
        final List<PCBean> found = new ArrayList<>();

        public void onInitStatus(boolean isInit) { heard.add("init " + isInit); }
        public void onOpenResult(boolean hasOpened) { heard.add("open " + hasOpened); }
        public void add(PCBean newPc) { found.add(newPc); }
        public void remove(PCBean lossPc) { heard.add("lost " + lossPc.getDeviceId()); }
        public void onScanResult(boolean result) { }
        public void onShareStateChanged() { }
        public void onOpenWifi() { }
        public void onWifiEnabled() { }
        public void onConnected(String owner, boolean hasAutoLink, boolean onLine, int response) {
            heard.add("connected " + owner + " " + hasAutoLink + " " + onLine + " " + response);
        }
        public void onConnectFailed(int errorCode) { heard.add("failed " + errorCode); }
        public void onDisconnected() { }
        public void onConnectStateChanged() { }
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void findsThePcInRangeAndConnectsToItOnly() {
        // Places one PC in range before the share object exists; its name and address are checked
        // after the scan.
        StandIns.shareLink.putInRange("DESKTOP-7", "pc-7", "Li", "A4:5E:60:00:00:07", -60, true, LinkParameters.Band.BAND_5G);
        PcOtherShare share = new PcOtherShare(RuntimeEnvironment.getApplication());
        Caller caller = new Caller();
        share.setShareCallback(caller);
        share.addConnectListener(caller);
        // init answers through the main looper, so idle runs before checking that open comes
        // before init.
        share.init();
        idle();
        assertEquals(List.of("open true", "init true"), caller.heard);

        // startScan reports the PC synchronously; it is in found without idling.
        share.startScan();
        assertEquals(1, caller.found.size());
        PCBean pc = caller.found.get(0);
        assertEquals("DESKTOP-7", pc.getDeviceName());
        assertEquals("A4:5E:60:00:00:07", pc.getAddress());

        // Connecting to an address not in range fails with BLE_TIMEOUT. It runs first, so the log
        // shows the failure before the success and that a failure does not block a later connect.
        share.connectByRfcommAddress(0, "A4:5E:60:00:00:99", null, 1);
        idle();
        share.connect(0, pc);
        idle();
        // The connected entry carries the PC's id pc-7 followed by the callback's true, true and
        // 1.
        assertEquals(List.of("open true", "init true", "failed " + LinkParameters.ErrorCode.BLE_TIMEOUT,
                "connected pc-7 true true 1"), caller.heard);
        assertTrue(share.isConnected());
    }

    @Test
    public void opensAgainAfterFree() {
        PcOtherShare share = new PcOtherShare(RuntimeEnvironment.getApplication());
        Caller caller = new Caller();
        share.setShareCallback(caller);
        share.init();
        idle();
        // free followed by openShare must bring the share back.
        share.free();
        share.openShare();
        idle();
        // Only the last event is checked, since the events heard before free are not asserted.
        assertEquals("init true", caller.heard.get(caller.heard.size() - 1));
        assertTrue(share.isOpened());
    }
}
