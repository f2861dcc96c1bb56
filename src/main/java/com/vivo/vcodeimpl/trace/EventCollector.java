/*
 * Stamps trace entities with their context before they are stored. Each collector has one random
 * session id, and for each module it keeps a list of up to the five most recent entities marked as
 * jump events. An incoming entity gets a trace id made from the ids of the events already in that
 * list. It can also get prefixed params from those events. addEvent is synchronized, so changes to
 * the lists happen under the collector's lock.
 */
package com.vivo.vcodeimpl.trace;

import com.vivo.vcodecommon.DeviceUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.EventParamProcessor;
import com.vivo.vcodeimpl.common.GsonUtils;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.trace2.TraceDbEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class EventCollector {
    private static final String TAG = RuleUtil.genTag(EventCollector.class);
    /**
     * The map itself is concurrent, but the LinkedLists are not; they are only safe because they
     * are changed solely inside the synchronized addEvent.
     */
    private final Map<String, LinkedList<TraceDbEntity>> eventsByModule = new ConcurrentHashMap();
    /**
     * Every entity stamped by this collector shares this session id.
     */
    private final String sessionId = UUID.randomUUID().toString();

    EventCollector() {
    }

    public synchronized void addEvent(TraceDbEntity traceDbEntity) {
        if (traceDbEntity == null) {
            return;
        }
        // An entity that has already been set up is never stamped twice or added to the list
        // again.
        if (traceDbEntity.isSetup()) {
            LogUtil.i(TAG, "has already setup, do not setup again");
            return;
        }
        traceDbEntity.setSessionId(this.sessionId);
        traceDbEntity.setRequestNo(String.valueOf(NetworkUtils.getNetWorkType(TrackerConfigImpl.getInstance().getContext())));
        traceDbEntity.setElapsedMs(DeviceUtil.getMainSim(TrackerConfigImpl.getInstance().getContext()));
        // The flag stays false until stamping finishes, so an entity that returns early below can
        // be offered again later.
        traceDbEntity.setSetup(false);
        ModuleConfig.EventConfig eventConfig = ConfigManager2.getInstance().getEventConfig(traceDbEntity.getModuleId(), traceDbEntity.getEventId());
        // Without an event config, the entity keeps its session, request number and elapsed
        // values, but gets no net limit, trace id or size.
        if (eventConfig == null) {
            return;
        }
        traceDbEntity.setNetLimit(eventConfig.getNetworkType());
        LinkedList linkedList = (LinkedList) this.eventsByModule.get(traceDbEntity.getModuleId());
        if (linkedList == null) {
            linkedList = new LinkedList();
            this.eventsByModule.put(traceDbEntity.getModuleId(), linkedList);
        }
        if ("1".equals(eventConfig.getGround())) {
            // Pre params come from the list before this event is added, so they only describe
            // earlier events.
            traceDbEntity.setPreParams(buildEventParams(linkedList));
        }
        // For example, a list holding events A then B gives the trace id "A-B"; an empty list
        // gives null.
        traceDbEntity.setTraceId(joinEventIds(linkedList));
        traceDbEntity.setSetup(true);
        // Only events with jump set to "1" enter the history. The entity is still sized on both
        // paths.
        if ("1".equals(eventConfig.getJump())) {
            // A repeated event id is not appended to the trace again
            if (!linkedList.isEmpty() && ((TraceDbEntity) linkedList.getLast()).getEventId().equals(traceDbEntity.getEventId())) {
                traceDbEntity.setSize((long) GsonUtils.toJson2(traceDbEntity).length());
                return;
            }
            linkedList.addLast(traceDbEntity);
            // The history is capped at five entries by dropping the oldest.
            if (linkedList.size() > 5) {
                linkedList.removeFirst();
            }
        }
        traceDbEntity.setSize((long) GsonUtils.toJson2(traceDbEntity).length());
    }

    private String joinEventIds(LinkedList<TraceDbEntity> linkedList) {
        if (linkedList == null || linkedList.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Iterator it = linkedList.iterator();
        while (it.hasNext()) {
            sb.append(((TraceDbEntity) it.next()).getEventId());
            sb.append("-");
        }
        // The separator after the last id is removed.
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

    private Map<String, String> buildEventParams(LinkedList<TraceDbEntity> linkedList) {
        if (linkedList == null || linkedList.isEmpty()) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        // Keys of older events get a longer "@" prefix
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < linkedList.size(); i++) {
            sb.append("@");
        }
        for (int index = 0; index < linkedList.size(); index++) {
            String prefix = sb.toString();
            TraceDbEntity traceDbEntity = (TraceDbEntity) linkedList.get(index);
            Map<String, String> pierceParams = traceDbEntity.getPierceParams();
            if (pierceParams != null) {
                Map<String, String> removeUnknownParams = EventParamProcessor.removeUnknownParams(traceDbEntity.getModuleId(), traceDbEntity.getEventId(), pierceParams);
                // If filtering returns null, the entity's raw pierce params are used.
                if (removeUnknownParams == null) {
                    removeUnknownParams = pierceParams;
                }
                for (String key : removeUnknownParams.keySet()) {
                    result.put(prefix + key, removeUnknownParams.get(key));
                }
                // The prefix only gets shorter after an entity that had params. An entity with
                // null pierce params leaves the next entity with the same prefix length.
                sb.deleteCharAt(prefix.length() - 1);
            }
        }
        return result;
    }
}
