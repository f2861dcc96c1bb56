/*
 * Checks that a process-protection record added through the SuperProcessManager singleton lands in
 * StandIns.spRms.protectList with the expected package and action, and that removeProtectRecord
 * empties that list again.
 */
package com.vivo.phonehandoff.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sp.sdk.protect.SpProtectRecord;
import com.vivo.phonehandoff.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuperProcessManagerTest {
    @Test
    public void protectRecordGoesIntoSpsRmsAndComesOut() {
        assertTrue(SuperProcessManager.isSupportProtectRecord());
        SuperProcessManager.getInstance().addProtectRecord("com.vivo.phonehandoff.connect.HandoffConnectionService",
                "com.vivo.phonehandoff.ConnectionService");
        // One add must give exactly one entry, with package com.vivo.phonehandoff and the second
        // argument as its action, unchanged.
        assertEquals(1, StandIns.spRms.protectList.size());
        SpProtectRecord record = StandIns.spRms.protectList.get(0);
        assertEquals("com.vivo.phonehandoff", record.pkgName);
        assertEquals("com.vivo.phonehandoff.ConnectionService", record.action);

        // removeProtectRecord takes no arguments, so it is expected to clear whatever this manager
        // added.
        SuperProcessManager.getInstance().removeProtectRecord();
        assertTrue(StandIns.spRms.protectList.isEmpty());
    }
}
