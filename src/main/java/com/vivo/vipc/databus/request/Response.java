/*
 * A Parcelable result of a data bus request that holds a code, an optional message and optional
 * payload bytes. Instances come from obtain for success (code 0, no message) or from obtainError
 * for failures. The Parcel constructor reads the fields in the same order writeToParcel writes
 * them: code, msg, data.
 */
package com.vivo.vipc.databus.request;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * 数据总线的回复：code为0表示成功，负数为错误码（-1 找不到对方VipcProvider，-3 中断，-4 版本不兼容，
 * -5 接收失败，-6 超时，-7 存储失败）
 */
public class Response implements Parcelable {
    private static final int CODE_SUCCESS = 0;
    /**
     * The code used by obtainError(String) when the caller gives none.
     */
    private static final int CODE_ERROR = -2;
    private int code;
    private String msg;
    private byte[] data;

    private Response(int code, String msg, byte[] data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    protected Response(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        // createByteArray returns null when a null array was written, so a null payload survives
        // the round trip.
        data = in.createByteArray();
    }

    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };

    /**
     * 成功的回复，data为交付的数据
     */
    public static Response obtain(@Nullable byte[] data) {
        return new Response(CODE_SUCCESS, null, data);
    }

    public static Response obtainError(int code, String msg) {
        return new Response(code, msg, null);
    }

    public static Response obtainError(String msg) {
        return obtainError(CODE_ERROR, msg);
    }

    public boolean isSuccess() {
        // Only code 0 counts as success; any other value is a failure.
        return code == CODE_SUCCESS;
    }

    @Nullable
    public String getStringData() {
        if (data == null) return null;
        // Decodes with the platform default charset, which is UTF-8 on Android.
        return new String(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeByteArray(data);
    }

    @Override
    public String toString() {
        return "{" +
                "code=" + code +
                ", msg=" + msg +
                ", data=" + getStringData() +
                "}";
    }
}
