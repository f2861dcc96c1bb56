/*
 * Socket message carrying one network state code, which Gson reads and writes under the JSON key
 * "state".
 */
package com.vivo.phonehandoff.socket.data;

import com.google.gson.annotations.SerializedName;

/**
 * 网络状态（HandoffConstant.NETWORK_*）
 */
public class NetWorkInfo extends SocketBaseModel {
    @SerializedName("state")
    public int mState;

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }
}
