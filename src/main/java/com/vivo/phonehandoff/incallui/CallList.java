/*
 * Keeps one shared registry of calls keyed by call id, filled and pruned by CallStateListener
 * callbacks, plus a per-call boolean flag, a per-call active start time and per-call lists of
 * update listeners. onCallAdded stores a call, onCallStateChanged only refreshes calls already
 * stored, and onCallRemoved or onDisconnect drop the call and notify its listeners. Query methods
 * such as getActiveCall scan the stored calls by a fixed order of states. All maps are concurrent,
 * so callbacks and queries may run on different threads.
 */
package com.vivo.phonehandoff.incallui;

import android.text.TextUtils;

import com.vivo.phonehandoff.HandoffConstant.CallState;
import com.vivo.phonehandoff.business.CallStateListener;
import com.vivo.phonehandoff.socket.data.CallInfoModel;
import com.vivo.phonehandoff.util.VLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CallList implements CallStateListener {

    private static final String TAG = "CallList";

    /**
     * Created eagerly and returned by getInstance, so every caller shares the same maps.
     */
    private static final CallList sInstance = new CallList();
    /**
     * Entries are added only through updateCallInMap and leave through onCallRemoved or
     * onDisconnect.
     */
    private ConcurrentHashMap<String, CallInfoModel> mCallById = new ConcurrentHashMap<>();

    // 存储电话流转状态， 电话流转成功，则为 true, 否则为 false
    private ConcurrentHashMap<String, Boolean> mCallFlagList = new ConcurrentHashMap<>();
    /**
     * Lists are CopyOnWriteArrayList, so notifyCallUpdateListeners can iterate while a listener
     * unregisters itself.
     */
    private ConcurrentHashMap<String, List<CallUpdateListener>> mCallUpdateListenerMap = new ConcurrentHashMap<>();

    /**
     * Filled by putActiveTime and cleared by onCallRemoved; getActiveTimeById reports -1 for an id
     * with no entry.
     */
    private ConcurrentHashMap<String, Long> mCallActiveTimeById = new ConcurrentHashMap<>();

    public interface CallUpdateListener {
        void onCallChanged(CallInfoModel call);
    }


    public static CallList getInstance() {
        return sInstance;
    }

    @Override
    public void onCallAdded(CallInfoModel call) {
        VLog.i(TAG, "onCallAdded " + call);
        updateCallInMap(call);
    }


    @Override
    public void onCallRemoved(CallInfoModel call) {
        VLog.i(TAG, "onCallRemoved " + call);
        // Only a known call is removed and notified, so a repeated removal callback does nothing.
        if (call != null && mCallById.containsKey(call.getId())) {
            mCallById.remove(call.getId());
            mCallActiveTimeById.remove(call.getId());
            // The listener list for the id is kept; only onDisconnect and the remove methods drop
            // it.
            notifyCallUpdateListeners(call);
        }
    }

    @Override
    public void onCallStateChanged(CallInfoModel call, int oldState, int newState) {
        VLog.i(TAG, "onCallStateChanged " + oldState + " -> " + newState + " , " + call);
        // A DISCONNECTED update is skipped, so the stored entry keeps its last state until it is
        // removed.
        if (newState == CallState.DISCONNECTED) {
            return;
        }
        // An unknown id is not inserted here; only onCallAdded adds new calls.
        if (mCallById.containsKey(call.getId())) {
            updateCallInMap(call);
        }
    }

    /**
     * Overwrites any earlier flag for the same id; call must not be null.
     */
    public void refreshCallFlag(CallInfoModel call, boolean isFromBt) {
        mCallFlagList.put(call.getId(), isFromBt);
    }

    public void removeCallFlag(CallInfoModel call) {
        if (call != null && !TextUtils.isEmpty(call.getId()) && mCallFlagList.containsKey(call.getId())) {
            mCallFlagList.remove(call.getId());
        }
    }

    public boolean hasHandoffCall() {
        // True when any call id has a true flag, whatever the call's state.
        boolean isContainHandoffCall = mCallFlagList.containsValue(true);
        VLog.i(TAG, "hasHandoffCall " + isContainHandoffCall);
        return isContainHandoffCall;
    }

    public boolean hasOtherHandoffCall(String callId) {
        VLog.i(TAG, "hasOtherHandoffCall " + mCallFlagList + " , callId " + callId);
        Set<String> set = mCallFlagList.keySet();
        boolean hasOtherHandoffCall = false;
        for (String key : set) {
            // The given id is skipped, so with flags {a=true, b=false}, hasOtherHandoffCall("a")
            // is false and hasOtherHandoffCall("b") is true.
            if (!TextUtils.equals(callId, key) && mCallFlagList.get(key)) {
                hasOtherHandoffCall = true;
                break;
            }
        }
        VLog.i(TAG, "hasOtherHandoffCall " + hasOtherHandoffCall);
        return hasOtherHandoffCall;
    }

    public void onCallUpdated(CallInfoModel call) {
        VLog.i(TAG, "onCallUpdated: callId = " + call.getId() + " callState=" + call.getState());
        notifyCallUpdateListeners(call);
    }

    public void onDisconnect(CallInfoModel call) {
        if (call == null) {
            return;
        }
        // Listeners are notified first, while their list still exists; then the call and its
        // listener list are removed together, but only if the call is known.
        if (call.getState() == CallState.DISCONNECTED
                || call.getState() == CallState.DISCONNECTING) {
            notifyCallUpdateListeners(call);
            VLog.i(TAG, "onDisconnect: " + call);

            if (mCallById.containsKey(call.getId())) {
                mCallById.remove(call.getId());
                mCallUpdateListenerMap.remove(call.getId());
            }
        }
    }

    public void addCallUpdateListener(String id, CallUpdateListener listener) {
        List<CallUpdateListener> list = mCallUpdateListenerMap.get(id);
        // The list for an id is created on its first listener; adding the same listener again is
        // ignored.
        if (list == null) {
            list = new CopyOnWriteArrayList<CallUpdateListener>();
            mCallUpdateListenerMap.put(id, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeCallUpdateListener(String id, CallUpdateListener listener) {
        List<CallUpdateListener> list = mCallUpdateListenerMap.get(id);
        if (list != null) {
            list.remove(listener);
            // Empty lists are dropped so the map holds only ids that still have listeners.
            if (list.isEmpty()) {
                mCallUpdateListenerMap.remove(id);
            }
        }
    }

    public void removeAllCallWindowUpdateListener(CallUpdateListener listener) {
        // The keys are copied first because removeCallUpdateListener may delete map entries during
        // the loop.
        HashSet<String> tempSet = new HashSet<>(mCallUpdateListenerMap.keySet());
        for (String key : tempSet) {
            removeCallUpdateListener(key, listener);
        }
    }

    public void removeAllCallWindowUpdateListener() {
        mCallUpdateListenerMap.clear();
    }

    public void notifyCallUpdateListeners(CallInfoModel call) {
        // Only listeners registered under this exact id are called, on the caller's thread, in the
        // order they were added.
        List<CallUpdateListener> list = mCallUpdateListenerMap.get(call.getId());
        if (list != null) {
            for (CallUpdateListener listener : list) {
                listener.onCallChanged(call);
            }
        }

    }

    /**
     * Replaces any stored call with the same id; returns false only for a null call.
     */
    private boolean updateCallInMap(CallInfoModel call) {
        if (call == null) {
            return false;
        }
        mCallById.put(call.getId(), call);
        return true;
    }

    public CallInfoModel getFirstCall() {
        // The argument order is the priority: a RINGING call is returned before a DIALING or
        // ACTIVE one.
        return getFirstCallWithStates(CallState.RINGING, CallState.CONNECTING, CallState.DIALING,
                CallState.ACTIVE, CallState.ANSWERED, CallState.DISCONNECTING, CallState.DISCONNECTED, CallState.NEW, CallState.ON_HOLD);
    }

    public void putActiveTime(String id, Long startTime) {
        mCallActiveTimeById.put(id, startTime);
    }

    public long getActiveTimeById(String id) {
        return mCallActiveTimeById.getOrDefault(id, Long.valueOf(-1L));
    }

    public int getCallCount() {
        return mCallById.size();
    }

    public CallInfoModel getActiveCall() {
        return getFirstCallWithStates(CallState.ACTIVE);
    }

    public CallInfoModel getIncomingCall() {
        return getFirstCallWithStates(CallState.RINGING);
    }

    public CallInfoModel getBackgroundCall() {
        return getFirstCallWithStates(CallState.ON_HOLD);
    }

    public CallInfoModel getLiveCall() {
        return getFirstCallWithStates(CallState.RINGING, CallState.DIALING, CallState.ANSWERED,
                CallState.ACTIVE, CallState.ON_HOLD, CallState.CONNECTING);
    }

    public CallInfoModel getActiveOrBackgroundCall() {
        return getFirstCallWithStates(CallState.ACTIVE, CallState.ON_HOLD);
    }

    public CallInfoModel getCallById(String callId) {
        if (callId == null) {
            return null;
        }
        CallInfoModel call = mCallById.get(callId);
        return call;
    }

    /**
     * The outer loop over states sets the priority, e.g. with x ON_HOLD and y ACTIVE,
     * getActiveOrBackgroundCall returns y. Within one state the key order of the map decides, so
     * with two calls in the same state either may come back.
     */
    private CallInfoModel getFirstCallWithStates(int... states) {
        VLog.i(TAG, "getFirstCallWithStates " + Arrays.toString(states));
        if (mCallById.size() == 0) {
            return null;
        }
        Set<String> set = mCallById.keySet();
        for (int state : states) {
            for (String key : set) {
                // The key set is a live view, so a call removed meanwhile yields null and is
                // skipped.
                CallInfoModel call = mCallById.get(key);
                if (call != null && call.getState() == state) {
                    return call;
                }
            }
        }
        return null;
    }

}
