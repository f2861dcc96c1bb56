/*
 * Describes one call as a socket message. Gson reads and writes each field under the JSON key in
 * its @SerializedName, and the inherited cmd says what the message means.
 * SocketServerManager.handleMsg parses incoming call commands into this class before handing them
 * to BusinessManager.setHandoffCall.
 */
package com.vivo.phonehandoff.socket.data;

import com.google.gson.annotations.SerializedName;
import com.vivo.phonehandoff.HandoffConstant.CallState;
import com.vivo.phonehandoff.util.VLog;

public class CallInfoModel extends SocketBaseModel {
    /**
     * Keys missing from the JSON leave fields at their Java defaults, since Gson builds the object
     * through the implicit no-arg constructor: null for strings, 0 for the state ints and false
     * for the flags.
     */
    @SerializedName("id")
    public String mId;
    @SerializedName("number")
    public String mPhoneNumber;
    @SerializedName("name")
    public String mName;
    /**
     * mState holds the current call state read by isInComingCall; mOldState and mNewState travel
     * under their own keys, and no code here ties them to it.
     */
    @SerializedName("state")
    public int mState;
    @SerializedName("location")
    public String mLocation;
    @SerializedName("sim_display_name")
    public String mSimDisplayName;
    @SerializedName("is_sos")
    public boolean mIsSOS;
    @SerializedName("sos_location")
    public String mSOSLocation;
    @SerializedName("is_video_call")
    public boolean mIsVideoCall;
    @SerializedName("type")
    public String mType;
    /**
     * mIsHandoff is only carried on the wire; the handoff flag that handleMsg passes to
     * setHandoffCall is a separate argument, true only for cmd 201.
     */
    @SerializedName("is_handoff")
    public boolean mIsHandoff;
    @SerializedName("op_device_id")
    public String mOpDeviceId;
    @SerializedName("old_state")
    public int mOldState;
    @SerializedName("new_state")
    public int mNewState;

    // state 4: incoming, ringing call
    public boolean isInComingCall() {
        // Looks only at mState against CallState.RINGING, so a message whose mNewState is ringing
        // but whose mState is not still reports false.
        return mState == CallState.RINGING;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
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

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public String getSimDisplayName() {
        return mSimDisplayName;
    }

    public void setSimDisplayName(String simDisplayName) {
        mSimDisplayName = simDisplayName;
    }

    public boolean isSOS() {
        return mIsSOS;
    }

    public void setSOS(boolean SOS) {
        mIsSOS = SOS;
    }

    public String getSOSLocation() {
        return mSOSLocation;
    }

    public void setSOSLocation(String SOSLocation) {
        mSOSLocation = SOSLocation;
    }

    public boolean isVideoCall() {
        return mIsVideoCall;
    }

    public void setVideoCall(boolean videoCall) {
        mIsVideoCall = videoCall;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public boolean isHandoff() {
        return mIsHandoff;
    }

    public void setHandoff(boolean handoff) {
        mIsHandoff = handoff;
    }

    public String getOpDeviceId() {
        return mOpDeviceId;
    }

    public void setOpDeviceId(String opDeviceId) {
        mOpDeviceId = opDeviceId;
    }

    public int getOldState() {
        return mOldState;
    }

    public void setOldState(int oldState) {
        mOldState = oldState;
    }

    public int getNewState() {
        return mNewState;
    }

    public void setNewState(int newState) {
        mNewState = newState;
    }

    @Override
    public String toString() {
        // Only the phone number goes through VLog.pii before being appended; every other field,
        // including the cmd from the base class, is appended as stored.
        return "CallInfoModel{" +
                "mId='" + mId + '\'' +
                ", mPhoneNumber='" + VLog.pii(mPhoneNumber) + '\'' +
                ", mName='" + mName + '\'' +
                ", mState=" + mState +
                ", mLocation='" + mLocation + '\'' +
                ", mSimDisplayName='" + mSimDisplayName + '\'' +
                ", mIsSOS=" + mIsSOS +
                ", mSOSLocation='" + mSOSLocation + '\'' +
                ", mIsVideoCall=" + mIsVideoCall +
                ", mType='" + mType + '\'' +
                ", mIsHandoff=" + mIsHandoff +
                ", mOpDeviceId='" + mOpDeviceId + '\'' +
                ", mOldState=" + mOldState +
                ", mNewState=" + mNewState +
                ", mCmd=" + mCmd +
                '}';
    }
}
