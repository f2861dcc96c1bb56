/*
 * Gson model carrying a single integer under the JSON key state.
 */
package com.vivo.phonehandoff.data;

import com.google.gson.annotations.SerializedName;

/**
 * socket连接状态（1已连接 0未连接），以Json发给InCallUI
 */
public class SocketInfoModel {
    @SerializedName("state")
    public int mState;

    public void setState(int state) {
        mState = state;
    }
}
