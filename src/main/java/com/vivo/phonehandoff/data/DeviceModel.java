/*
 * Plain Gson model of one handoff device with id, name, state and type. The SerializedName keys,
 * not the field names, fix the JSON, and isDisconnected is the only logic.
 */
package com.vivo.phonehandoff.data;

import com.google.gson.annotations.SerializedName;

/**
 * 接力设备信息（设备列表、选中设备，以Json发给InCallUI）
 */
public class DeviceModel {
    // 设备连接状态：0已连接 1连接中 2断开中 3已断开 4未知，见Utils.convertToState
    private static final int STATE_DISCONNECTED = 3;

    @SerializedName("id")
    public String mId;
    @SerializedName("name")
    public String mName;
    @SerializedName("state")
    public int mState;
    /**
     * Set through a setter but read by no getter here.
     */
    @SerializedName("type")
    public int mType;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public void setType(int type) {
        mType = type;
    }

    public boolean isDisconnected() {
        // True only for state 3; every other code, including the unknown 4, counts as not
        // disconnected.
        return mState == STATE_DISCONNECTED;
    }

    @Override
    public String toString() {
        return "DeviceModel{mId=" + mId + ", mName=" + mName + ", mState=" + mState + ", mType=" + mType + '}';
    }
}
