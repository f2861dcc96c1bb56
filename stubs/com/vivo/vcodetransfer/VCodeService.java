package com.vivo.vcodetransfer;

/*
 * Stand-in for vivo's system service "vcode" (ServiceManager), which lives in the ROM app com.vivo.aiengine and can't be
 * had here. It keeps the events it receives; it shares no status memory. Like the real service it sits in another
 * process to its callers: it gives no local interface, so calls go through EventTransferProxy and Parcels (a dataEvent
 * over 128 KB through shared memory). The start and the tests return it from ServiceManager.checkService("vcode").
 */

import android.os.Bundle;
import android.os.IInterface;

import com.vivo.vcodetransfer.ashmemholder.ASharedMemoryHolderCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class VCodeService extends EventTransferNative {
    /** One event as the service received it; the fields its kind doesn't carry stay null / 0. */
    public static class Event {
        public final String kind;
        public final String moduleId;
        public final String eventId;
        public long beginTime;
        public long endTime;
        public Map params;
        public Map customId;
        public String fileName;
        public byte[] data;
        public int dataLen;
        public String text;
        public Bundle bundle;

        Event(String kind, String moduleId, String eventId) {
            this.kind = kind;
            this.moduleId = moduleId;
            this.eventId = eventId;
        }
    }

    public final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public void singleEvent(String moduleId, String eventId, long beginTime, long endTime, Map map) {
        Event event = new Event("single", moduleId, eventId);
        event.beginTime = beginTime;
        event.endTime = endTime;
        event.params = map;
        events.add(event);
    }

    @Override
    public void traceEvent(String moduleId, String eventId, Map customId, Map map) {
        Event event = new Event("trace", moduleId, eventId);
        event.customId = customId;
        event.params = map;
        events.add(event);
    }

    @Override
    public void dataEvent(String moduleId, String eventId, String filePrefix, byte[] data, int dataLen) {
        events.add(dataOf("data", moduleId, eventId, filePrefix, data, dataLen));
    }

    @Override
    public void dataEventAShMem(String moduleId, String eventId, String filePrefix, byte[] data, int dataLen) {
        events.add(dataOf("dataAShMem", moduleId, eventId, filePrefix, data, dataLen));
    }

    private static Event dataOf(String kind, String moduleId, String eventId, String filePrefix, byte[] data, int dataLen) {
        Event event = new Event(kind, moduleId, eventId);
        event.fileName = filePrefix;
        event.data = data;
        event.dataLen = dataLen;
        return event;
    }

    @Override
    public void simpleEvent(String moduleId, String eventId, String params) {
        Event event = new Event("simple", moduleId, eventId);
        event.text = params;
        events.add(event);
    }

    @Override
    public void dispatchEvent(String moduleId, String eventId, Map params) {
        Event event = new Event("dispatch", moduleId, eventId);
        event.params = params;
        events.add(event);
    }

    @Override
    public ASharedMemoryHolderCompat getASharedMemoryHolderCompat() {
        return null;
    }

    @Override
    public void traceActivityState(Bundle bundle) {
        Event event = new Event("activityState", null, null);
        event.bundle = bundle;
        events.add(event);
    }
}
