/*
 * Provides two static call-state checks. One reads the app's CallList to detect an incoming call
 * that arrives while another call is active or held in the background. The other asks
 * TelephonyManager whether the device is in any non-idle call state.
 */
package com.vivo.phonehandoff.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.vivo.phonehandoff.incallui.CallList;

public class CallUtils {

    private static final String TAG = "CallUtils";

    public static boolean isSecondaryIncomingCall() {
        CallList callList = CallList.getInstance();
        if (callList != null) {
            VLog.i(TAG, "isSecondaryIncomingCall: count -- "
                    + callList.getCallCount() + " -- getActiveCall "
                    + callList.getActiveCall());
        }
        // All four conditions must hold: the list exists, an incoming call exists, more than one
        // call is tracked, and an active or background call is present. For example, a single
        // incoming call on its own returns false.
        return callList != null &&
                callList.getIncomingCall() != null &&
                callList.getCallCount() > 1 &&
                (callList.getActiveCall() != null || callList.getBackgroundCall() != null);
    }

    public static boolean hasLiveCall(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getCallState() is the device's, over every slot: asked once where there is a phone
        if (telephonyManager.getPhoneCount() > 0
                && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            VLog.i(TAG, "hasLiveCall true");
            return true;
        }
        VLog.i(TAG, "hasLiveCall false");
        return false;
    }
}
