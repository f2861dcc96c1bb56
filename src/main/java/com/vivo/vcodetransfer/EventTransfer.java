/*
 * Client-side entry point that validates event arguments and forwards them to the service
 * registered as "vcode". Each reporting method first runs checkId, and checkMap where it takes a
 * map, throwing IllegalArgumentException on bad input. It then looks the service up afresh through
 * getService and makes one call on it. When the service is absent the event is dropped, and a
 * RemoteException from the call is caught, so only validation errors reach the caller.
 */
package com.vivo.vcodetransfer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vcodetransfer.eventctrl.EventTrackingCtrl;

import java.util.Map;

import vivo.util.a;

public class EventTransfer {
    private static final String TAG = "VCode/EventTransfer";

    private static final String ASM_NAME_SEPARATOR = "-";
    /**
     * Both ids must be at least two characters long; module ids may be at most ten characters and
     * event ids at most 64.
     */
    private static final int ID_LEN_MIN = 2;
    private static final int MODULE_ID_LEN_MAX = 10;
    private static final int EVENT_ID_LEN_MAX = 64;
    /**
     * dataEvent accepts payloads of 1 to 524,288 bytes, and those above 131,072 bytes take the
     * shared-memory path.
     */
    private static final int ASM_SIZE_MAX = 512 * 1024;
    private static final int ASM_SIZE_MIN = 128 * 1024;

    /**
     * Private, so that the single instance comes from Holder.
     */
    private EventTransfer() {

    }

    public static EventTransfer getInstance() {
        return EventTransfer.Holder.INSTANCE;
    }

    /**
     * No binder is cached: each call asks ServiceManager again, so a restarted service is picked
     * up on the next event. checkService returns null instead of waiting when nothing is
     * registered under the name.
     */
    private IEventTransfer getService() {
        IBinder iBinder = ServiceManager.checkService(IEventTransfer.VCODE_SERVICE);
        if (iBinder != null) {
            // asInterface yields the local object when the service lives in this process, and
            // otherwise a proxy that parcels each call.
            return EventTransferNative.asInterface(iBinder);
        }
        a.e(TAG, "vcodenot found, maybe crash or upgrading");
        return null;
    }

    public void singleEvent(String moduleId, String eventId, long eventTime,
                            long eventValue, Map map) throws IllegalArgumentException {
        // Validation comes before the service lookup, so bad arguments throw even when the service
        // is missing.
        checkId(moduleId, eventId);
        checkMap(map);
        IEventTransfer impl = getService();
        if (impl != null) {
            try {
                impl.singleEvent(moduleId, eventId, eventTime, eventValue, map);
            } catch (RemoteException e) {
                a.e(TAG, "", e);
            }
        }
    }

    public void traceEvent(String moduleId, String eventId,
                           Map customId, Map trace2Map) throws IllegalArgumentException {
        checkId(moduleId, eventId);
        checkMap(trace2Map);
        IEventTransfer impl = getService();
        if (impl != null) {
            try {
                impl.traceEvent(moduleId, eventId, customId, trace2Map);
            } catch (RemoteException e) {
                a.e(TAG, "", e);
            }
        }
    }

    public void dataEvent(String moduleId, String eventId, String parcelFileName, byte[] data, int dataLen)
            throws IllegalArgumentException {
        checkId(moduleId, eventId);
        // Besides the id rules, the byte count must match the array exactly. A 0-byte or
        // 600,000-byte payload is rejected here, and parcelFileName may be empty but not null.
        if (parcelFileName == null || dataLen <= 0 || dataLen > ASM_SIZE_MAX ||
                data == null || data.length != dataLen) {
            throw new IllegalArgumentException("illegal parameters");
        }
        IEventTransfer impl = getService();
        if (impl != null) {
            try {
                // For example, 100,000 bytes go inline in the parcel, while 200,000 bytes go
                // through dataEventAShMem.
                if (dataLen <= ASM_SIZE_MIN) {
                    impl.dataEvent(moduleId, eventId, parcelFileName, data, dataLen);
                } else {
                    impl.dataEventAShMem(moduleId, eventId, parcelFileName, data, dataLen);
                }
            } catch (RemoteException e) {
                a.e(TAG, "", e);
            }
        }
    }

    /**
     * 简单上报
     */
    public void simpleEvent(String moduleId, String eventId, String params)
            throws IllegalArgumentException {
        checkId(moduleId, eventId);
        if (TextUtils.isEmpty(params)) {
            throw new IllegalArgumentException("params is a empty string");
        }
        IEventTransfer impl = getService();
        if (impl != null) {
            try {
                impl.simpleEvent(moduleId, eventId, params);
            } catch (RemoteException e) {
                a.e(TAG, "", e);
            }
        }
    }

    /**
     * 判断某个事件是否被启用
     *
     * @param moduleId         moduleId
     * @param eventId          eventId
     * @param defaultReturnVal 默认返回值
     */
    public boolean isEventEnabled(String moduleId, String eventId, boolean defaultReturnVal)
            throws IllegalArgumentException {
        checkId(moduleId, eventId);
        // Only the ids are checked here. The answer, including the fallback defaultReturnVal,
        // comes from EventTrackingCtrl, not from the remote service.
        return EventTrackingCtrl.getInstance().isEventEnabled(moduleId, eventId, defaultReturnVal);
    }

    public void dispatchEvent(String moduleId, String eventId, Map params)
            throws IllegalArgumentException {
        checkId(moduleId, eventId);
        checkMap(params);
        IEventTransfer impl = getService();
        if (impl != null) {
            try {
                impl.dispatchEvent(moduleId, eventId, params);
            } catch (RemoteException e) {
                a.e(TAG, "", e);
            }
        }
    }

    /**
     * Rejects a null or empty map; the map's keys and values are not checked.
     */
    private void checkMap(Map map) throws IllegalArgumentException {
        if (map == null) {
            throw new IllegalArgumentException("map is null");
        }
        if (map.size() <= 0) {
            throw new IllegalArgumentException("map length illegal");
        }
    }


    /**
     * Lengths are counted in UTF-16 chars. For example, "ab" passes as a module id, while "a" or
     * an eleven-character id throws.
     */
    private void checkId(String moduleId, String eventId) throws IllegalArgumentException {
        if (moduleId == null) {
            throw new IllegalArgumentException("moduleId is null");
        }
        if (eventId == null) {
            throw new IllegalArgumentException("eventId is null");
        }
        int moduleLen = moduleId.length();
        if (moduleLen > MODULE_ID_LEN_MAX || moduleLen < ID_LEN_MIN) {
            throw new IllegalArgumentException("moduleId length illegal");
        }
        int eventIdLen = eventId.length();
        if (eventIdLen > EVENT_ID_LEN_MAX || eventIdLen < ID_LEN_MIN) {
            throw new IllegalArgumentException("eventId length illegal");
        }
    }

    /**
     * Unlike the event methods, this runs no validation and passes the bundle straight to the
     * service.
     */
    public void traceActivityState(@NonNull Bundle bundle) {
        IEventTransfer impl = getService();
        if (impl != null) {
            try {
                impl.traceActivityState(bundle);
            } catch (RemoteException e) {
                a.e(TAG, "", e);
            }
        }
    }

    /**
     * The instance is built once, when getInstance first touches Holder and the JVM initializes
     * this class.
     */
    private static class Holder {
        private static final EventTransfer INSTANCE = new EventTransfer();
    }
}
