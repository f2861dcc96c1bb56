/*
 * Base of the socket message models: holds only cmd, serialized under JSON key "cmd", which
 * receivers switch on.
 */
package com.vivo.phonehandoff.socket.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocketBaseModel implements Serializable {
    @SerializedName("cmd")
    protected int mCmd;

    public int getCmd() {
        return mCmd;
    }

    public void setCmd(int cmd) {
        this.mCmd = cmd;
    }
}
