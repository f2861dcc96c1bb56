/*
 * Wraps a received Payload, or a transfer update, together with the ExtraPackage decoded from its
 * extra-info JSON string. Both constructors call an overloaded parseExtraPackage. It reads
 * getExtraInfo, parses the string with the shared Gson instance into ExtraPackage and stores the
 * result. ExtraPackage maps its three string fields to the short JSON keys ai, di and cej.
 */
package com.vivo.handoff.connectbase.connect.device.ble.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.vivo.connect.transfer.Payload;
import com.vivo.connect.transfer.PayloadTransferUpdate;
import com.vivo.handoff.util.GsonUtil;

public class ConnectBaseDataPackage {
    /*
     额外扩展包
     */
    public ExtraPackage extraPackage;
    
    /**
     * Set only by the Payload constructor or by setPayload; it stays null when the object is built
     * from a PayloadTransferUpdate.
     */
    public Payload payload;
    
    public ConnectBaseDataPackage(Payload payload) {
        this.payload = payload;
        parseExtraPackage(payload);
    }
    
    /**
     * Leaves extraPackage unchanged, so null right after construction, when payload is null or its
     * extra info is null or empty. A non-empty string that Gson maps to null, such as the JSON
     * literal null, gives an empty ExtraPackage instead. Malformed JSON throws Gson's
     * JsonSyntaxException out of the constructor.
     */
    public final void parseExtraPackage(Payload payload) {
        if (payload == null) {
            return;
        }
        String extraInfo = payload.getExtraInfo();
        if (!TextUtils.isEmpty(extraInfo)) {
            ExtraPackage transportPackage = GsonUtil.gson.fromJson(extraInfo, ExtraPackage.class);
            if (transportPackage != null) {
                extraPackage = transportPackage;
            } else {
                extraPackage = new ExtraPackage();
            }
        }
    }
    
    /**
     * Builds from a transfer update, so only extraPackage is filled and payload stays null.
     */
    public ConnectBaseDataPackage(PayloadTransferUpdate payloadTransferUpdate) {
        parseExtraPackage(payloadTransferUpdate);
    }
    
    /**
     * Uses the same parsing rules as the Payload overload but reads the update's extra info.
     */
    public final void parseExtraPackage(PayloadTransferUpdate payloadTransferUpdate) {
        if (payloadTransferUpdate == null) {
            return;
        }
        String extraInfo = payloadTransferUpdate.getExtraInfo();
        if (!TextUtils.isEmpty(extraInfo)) {
            ExtraPackage transportPackage = GsonUtil.gson.fromJson(extraInfo, ExtraPackage.class);
            if (transportPackage != null) {
                this.extraPackage = transportPackage;
            } else {
                this.extraPackage = new ExtraPackage();
            }
        }
    }
    
    public ExtraPackage getExtraPackage() {
        return extraPackage;
    }
    
    public Payload getPayload() {
        return payload;
    }
    
    public void setExtraPackage(ExtraPackage extraPackage) {
        this.extraPackage = extraPackage;
    }
    
    public void setPayload(Payload payload) {
        this.payload = payload;
    }
    
    @NonNull
    @Override
    public String toString() {
        return "ConnectBasePackage{" + "mPayload=" + payload + ", mExtraPackage=" + extraPackage + '}';
    }
    
    /**
     * 通过BLE通道传输的额外信息包
     */
    public static class ExtraPackage {
        /**
         * {@link #getAppId()}
         */
        @SerializedName("ai")
        public String appId;
        /**
         * {@link #getDeviceId()}
         */
        @SerializedName("di")
        public String deviceId;
        /**
         * {@link #getCustomExtraJson()}
         */
        @SerializedName("cej")
        public String customExtraJson;
        
        /**
         * Also used directly when the extra info decodes to null. For example, {"ai":"x","di":"y"}
         * decodes to appId x, deviceId y and customExtraJson null.
         */
        public ExtraPackage() {
        }
        
        /**
         * 获取当前使用方的appId。
         *
         * @return 使用方的appId
         */
        public String getAppId() {
            return appId;
        }
        
        /**
         * 使用方自定义的json字符串。
         *
         * @return json串
         */
        public String getCustomExtraJson() {
            return customExtraJson;
        }
        
        public String getDeviceId() {
            return deviceId;
        }
        
        public void setAppId(String appId) {
            this.appId = appId;
        }
        
        public void setCustomExtraJson(String customExtraJson) {
            this.customExtraJson = customExtraJson;
        }
        
        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
        
        @Override
        public String toString() {
            // Prints appId and customExtraJson only; deviceId does not appear in this text.
            return "ExtraPackage{" + "appId='" + appId + '\'' + ", customExtraJson='" + customExtraJson + '\'' + '}';
        }
    }
}
