/*
 * Reports connection, file transfer, request and disconnect outcomes as single events through one
 * static, shared ITrackTool. setTrackTool installs and initializes the tool. Until a non-null tool
 * is set, every track method returns at once, so reporting is silently skipped. Each event map
 * starts from getBaseMap with the tool's business id. The method then adds its own fields as
 * decimal strings and sends the map under MODULE_ID with its own event id.
 */
package com.vivo.vsync.sdk.track;

import com.vivo.vsync.sdk.LinkLogger;

import java.util.HashMap;
import java.util.Map;

public class TrackerUtil {
    public static final String TAG = "TrackerUtil";
    public static final String MODULE_ID = "S699";
    /**
     * A null value here means reporting is off, and every track method checks it first.
     */
    public static ITrackTool trackTool = null;

    /**
     * Dereferences trackTool with no null check, so callers must already have passed the null
     * guard. A fresh map is built per event; a business id of 7 is stored as "7".
     */
    public static Map<String, String> getBaseMap() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("businessid", trackTool.getBusinessId() + "");
        return eventMap;
    }

    /**
     * Replaces the shared tool. A null argument disables reporting and logs an error. A non-null
     * tool gets initByComponent with MODULE_ID as the app, then its business id is logged.
     */
    public static void setTrackTool(ITrackTool trackTool) {
        TrackerUtil.trackTool = trackTool;
        if (trackTool == null) {
            LinkLogger.e(TAG, "setTrackTool trackTool == null");
        } else {
            TrackerUtil.trackTool.initByComponent(MODULE_ID, "1010", "1.0.1.0");
            LinkLogger.i(TAG, "setTrackTool business id:" + trackTool.getBusinessId());
        }
    }

    public static void trackWifiConnectSuccess(long costTime) {
        if (trackTool == null) {
            return;
        }
        Map<String, String> eventMap = getBaseMap();
        eventMap.put("duration", costTime + "");
        trackTool.onSingleEvent(MODULE_ID, "S699|10007", eventMap);
    }

    /**
     * The error code goes under fail_reason as decimal text, so -3 is sent as "-3". The other
     * failure methods use the same key.
     */
    public static void trackWifiConnectFail(int errorCode) {
        if (trackTool == null) {
            return;
        }
        Map<String, String> eventMap = getBaseMap();
        eventMap.put("fail_reason", errorCode + "");
        trackTool.onSingleEvent(MODULE_ID, "S699|10008", eventMap);
    }

    public static void trackBleConnectSuccess(long costTime) {
        if (trackTool == null) {
            return;
        }
        Map<String, String> eventMap = getBaseMap();
        eventMap.put("duration", costTime + "");
        trackTool.onSingleEvent(MODULE_ID, "S699|10005", eventMap);
    }

    public static void trackBleConnectFail(int errorCode) {
        if (trackTool == null) {
            return;
        }
        Map<String, String> eventMap = getBaseMap();
        eventMap.put("fail_reason", errorCode + "");
        trackTool.onSingleEvent(MODULE_ID, "S699|10006", eventMap);
    }

    /**
     * Sends both the duration and the file size, each converted to text by string concatenation.
     */
    public static void trackFileTransferSuccess(long costTime, long fileSize) {
        if (trackTool == null) {
            return;
        }
        Map<String, String> eventMap = getBaseMap();
        eventMap.put("duration", costTime + "");
        eventMap.put("filesize", fileSize + "");
        trackTool.onSingleEvent(MODULE_ID, "S699|10003", eventMap);
    }

    public static void trackFileTransferFail(int errorCode) {
        if (trackTool == null) {
            return;
        }
        Map<String, String> eventMap = getBaseMap();
        eventMap.put("fail_reason", errorCode + "");
        trackTool.onSingleEvent(MODULE_ID, "S699|10004", eventMap);
    }

    public static void trackBasicRequestSuccess(long costTime) {
        if (trackTool == null) {
            return;
        }
        Map<String, String> eventMap = getBaseMap();
        eventMap.put("duration", costTime + "");
        trackTool.onSingleEvent(MODULE_ID, "S699|10001", eventMap);
    }

    public static void trackBasicRequestFail(int errorCode) {
        if (trackTool == null) {
            return;
        }
        Map<String, String> eventMap = getBaseMap();
        eventMap.put("fail_reason", errorCode + "");
        trackTool.onSingleEvent(MODULE_ID, "S699|10002", eventMap);
    }

    /**
     * fileCount, string and data are ints sent under file_count, substring and subdata. Despite
     * their names, string and data carry no text or bytes here.
     */
    public static void trackAssembleRequestSuccess(long costTime, int fileCount, int string, int data) {
        if (trackTool == null) {
            return;
        }
        Map<String, String> eventMap = getBaseMap();
        eventMap.put("duration", costTime + "");
        eventMap.put("file_count", fileCount + "");
        eventMap.put("substring", string + "");
        eventMap.put("subdata", data + "");
        trackTool.onSingleEvent(MODULE_ID, "S699|10010", eventMap);
    }

    public static void trackAssembleRequestFail(int errorCode, int fileCount, int string, int data) {
        if (trackTool == null) {
            return;
        }
        Map<String, String> eventMap = getBaseMap();
        eventMap.put("fail_reason", errorCode + "");
        eventMap.put("file_count", fileCount + "");
        eventMap.put("substring", string + "");
        eventMap.put("subdata", data + "");
        trackTool.onSingleEvent(MODULE_ID, "S699|10009", eventMap);
    }

    /**
     * Only a duration is reported for a disconnect, and there is no paired failure event.
     */
    public static void trackDisconnect(long costTime) {
        if (trackTool == null) {
            return;
        }
        Map<String, String> eventMap = getBaseMap();
        eventMap.put("duration", costTime + "");
        trackTool.onSingleEvent(MODULE_ID, "S699|10011", eventMap);
    }
}
