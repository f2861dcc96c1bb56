/*
 * Callback contract for call lifecycle events: a call appearing, a call going away, and a call
 * moving from one state to another.
 */
package com.vivo.phonehandoff.business;

import com.vivo.phonehandoff.socket.data.CallInfoModel;

public interface CallStateListener {
    void onCallAdded(CallInfoModel callInfoModel);

    void onCallRemoved(CallInfoModel callInfoModel);

    void onCallStateChanged(CallInfoModel callInfoModel, int oldState, int newState);
}
