/*
 * Checks that EventTransfer's singleton passes single, trace and data events on to StandIns.vcode
 * in the order they are called. Each event is recorded as a VCodeService.Event that keeps its kind
 * and every argument. A malformed module id must throw IllegalArgumentException and record
 * nothing. Both tests read StandIns.vcode.events as holding only the events they sent themselves.
 */
package com.vivo.vcodetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.vivo.phonehandoff.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class EventTransferTest {
    private static final String MODULE_ID = "A717";

    @Test
    public void eventsReachTheVcodeService() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        Map<String, String> customId = new HashMap<>();
        customId.put("session", "s1");
        // The fixed seed 7 makes these 204,800 bytes the same on every run, so assertArrayEquals
        // compares against a payload that repeats.
        byte[] data = new byte[200 * 1024];
        new Random(7).nextBytes(data);

        EventTransfer.getInstance().singleEvent(MODULE_ID, "A717|10001", 1000L, 25L, params);
        EventTransfer.getInstance().traceEvent(MODULE_ID, "A717|10002", customId, params);
        EventTransfer.getInstance().dataEvent(MODULE_ID, "A717|10003", "log", data, data.length);

        // Events are recorded in call order, so indexes 0, 1 and 2 are the single, trace and data
        // events.
        assertEquals(3, StandIns.vcode.events.size());
        VCodeService.Event single = StandIns.vcode.events.get(0);
        assertEquals("single", single.kind);
        assertEquals(MODULE_ID, single.moduleId);
        assertEquals("A717|10001", single.eventId);
        assertEquals(1000L, single.beginTime);
        assertEquals(25L, single.endTime);
        assertEquals(params, single.params);
        VCodeService.Event trace = StandIns.vcode.events.get(1);
        assertEquals("trace", trace.kind);
        assertEquals("A717|10002", trace.eventId);
        assertEquals(customId, trace.customId);
        assertEquals(params, trace.params);
        VCodeService.Event big = StandIns.vcode.events.get(2);
        // The data event is recorded with kind "dataAShMem", and its file name, length and bytes
        // must arrive unchanged.
        assertEquals("dataAShMem", big.kind);
        assertEquals("log", big.fileName);
        assertEquals(data.length, big.dataLen);
        assertArrayEquals(data, big.data);
    }

    @Test
    public void badModuleIdIsRefused() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        // A one-character id ("A") and an eleven-character id ("A717A717A71") are both refused,
        // while the four-character MODULE_ID above is accepted.
        assertThrows(IllegalArgumentException.class,
                () -> EventTransfer.getInstance().singleEvent("A", "A717|10001", 0L, 0L, params));
        assertThrows(IllegalArgumentException.class,
                () -> EventTransfer.getInstance().traceEvent("A717A717A71", "A717|10002", params, params));
        // Neither refused call may leave an event behind, so the module id is checked before
        // anything reaches the service.
        assertTrue(StandIns.vcode.events.isEmpty());
    }
}
