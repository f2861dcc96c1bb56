/*
 * Socket message holding an audio byte chunk and an id.
 */
package com.vivo.phonehandoff.socket.data;

import com.google.gson.annotations.SerializedName;
import com.vivo.phonehandoff.App;

public class AudioModel extends SocketBaseModel {
    @SerializedName("id")
    public long mId;
    @SerializedName("data")
    public byte[] mAudioData;

    /**
     * Gson builds instances through this constructor, so a parsed message keeps the id from
     * App.getAudioId() unless its JSON has an "id" key.
     */
    public AudioModel() {
        mId = App.getAudioId();
    }

    public byte[] getAudioData() {
        return mAudioData;
    }

    public void setAudioData(byte[] audioData) {
        mAudioData = audioData;
    }


    @Override
    public String toString() {
        return "AudioModel{" + ", mId=" + mId + ", mCmd=" + mCmd + '}';
    }
}
