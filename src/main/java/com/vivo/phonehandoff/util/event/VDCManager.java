/*
 * Reports analytics events through the EventTransfer singleton under this module's ID. vdcManager
 * stamps the current time and a zero duration, then hands off to singleEvent. singleEvent and
 * traceEvent both put an empty map in place of a null one and add a fresh random uuid before
 * forwarding. dataEvent passes its arguments straight through.
 */
package com.vivo.phonehandoff.util.event;

import com.vivo.vcodetransfer.EventTransfer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class VDCManager implements VDCInfo {
    private static final String TAG = "VDCManager";
    public static final boolean VDC_ENABLE = true;

    /**
     * VDCUtils sends every upload through here. The event time is taken at the moment of the call,
     * so the duration is always 0.
     */
    public static void vdcManager(String eventId, HashMap<String, String> definedParam) {
        singleEvent(eventId, System.currentTimeMillis(), 0, definedParam);
    }

    private static HashMap<String, String> getEmptyHashMap() {
        return new HashMap<>();
    }

    public static void singleEvent(String eventId,
                                   long eventTime,//事件发生时间
                                   long duration,//事件持续时间
                                   Map<String, String> data) {
        if (data == null) {
            data = getEmptyHashMap();
        }
        // The uuid is put into the map that was passed in, so a caller's own map gains a uuid key
        // or has it overwritten.
        data.put("uuid", UUID.randomUUID().toString());

        EventTransfer.getInstance()
                .singleEvent(MODULE_ID, eventId, eventTime, duration, data);
    }

    public static void traceEvent(String eventId,
                                  Map context,
                                  Map<String, String> data) {
        if (data == null) {
            data = getEmptyHashMap();
        }
        data.put("uuid", UUID.randomUUID().toString());
        if (context == null) {
            context = getEmptyHashMap();
        }
        EventTransfer.getInstance().traceEvent(MODULE_ID, eventId, context, data);
    }

    //data event log
    public static void dataEvent(String eventId,
                                 String userName,
                                 String ID,
                                 byte[] data,
                                 int count) {
        EventTransfer.getInstance().dataEvent(eventId, userName, ID, data, count);
    }
}
