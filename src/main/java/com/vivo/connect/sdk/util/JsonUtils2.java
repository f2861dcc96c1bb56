/*
 * Converts connection, discovery and transfer objects to and from JSON through one shared Gson
 * instance. Every method is a single Gson call, so the JSON field names come from each class's
 * @SerializedName annotations where present. Per Gson, the parse methods return null for null or
 * empty input and throw on malformed JSON.
 */
package com.vivo.connect.sdk.util;

import com.google.gson.Gson;
import com.vivo.connect.CheckSessionResult;
import com.vivo.connect.ConnectOptions;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.ConnectionResult;
import com.vivo.connect.SwitchLayerResult;
import com.vivo.connect.discovery.AdvertiseOptions;
import com.vivo.connect.discovery.ScanInfo;
import com.vivo.connect.discovery.ScanOptions;
import com.vivo.connect.parames.CommonOptions;
import com.vivo.connect.transfer.Payload;
import com.vivo.connect.transfer.PayloadTransferUpdate;

public class JsonUtils2 {
    /**
     * Public and not final, so reassigning it changes the behaviour of every method here; a Gson
     * instance can be shared across threads.
     */
    public static Gson GSON = new Gson();

    /**
     * Gson serializes by the runtime class, so a Payload passed as Object gives the same JSON as
     * the Payload overload.
     */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Gson skips transient fields, so a Payload's file descriptor, pipe descriptors and input
     * stream are left out, and a Payload read back with parsePayload has them null.
     */
    public static String toJson(Payload payload) {
        return GSON.toJson(payload);
    }

    public static CheckSessionResult parseCheckSessionResult(String str) {
        return GSON.fromJson(str, CheckSessionResult.class);
    }

    public static CommonOptions parseCommonOptions(String str) {
        return GSON.fromJson(str, CommonOptions.class);
    }

    public static ConnectOptions parseConnectOptions(String str) {
        return GSON.fromJson(str, ConnectOptions.class);
    }

    public static ConnectionInfo parseConnectionInfo(String str) {
        return GSON.fromJson(str, ConnectionInfo.class);
    }

    public static ConnectionResult parseConnectionResult(String str) {
        return GSON.fromJson(str, ConnectionResult.class);
    }

    /**
     * The result only holds what the JSON carried; file and stream handles must be attached again
     * before the payload can be used for transfer.
     */
    public static Payload parsePayload(String str) {
        return GSON.fromJson(str, Payload.class);
    }

    public static PayloadTransferUpdate parsePayloadTransferUpdate(String str) {
        return GSON.fromJson(str, PayloadTransferUpdate.class);
    }

    public static ScanInfo parseScanInfo(String str) {
        return GSON.fromJson(str, ScanInfo.class);
    }

    public static ScanOptions parseScanOptions(String str) {
        return GSON.fromJson(str, ScanOptions.class);
    }

    public static SwitchLayerResult parseSwitchLayerResult(String str) {
        return GSON.fromJson(str, SwitchLayerResult.class);
    }

    public static String toJson(PayloadTransferUpdate payloadTransferUpdate) {
        return GSON.toJson(payloadTransferUpdate);
    }

    public static String toJson(ConnectOptions connectOptions) {
        return GSON.toJson(connectOptions);
    }

    public static String toJson(ConnectionInfo connectionInfo) {
        return GSON.toJson(connectionInfo);
    }

    public static String toJson(ConnectionResult connectionResult) {
        return GSON.toJson(connectionResult);
    }

    public static String toJson(ScanInfo scanInfo) {
        return GSON.toJson(scanInfo);
    }
    public static String toJson(AdvertiseOptions options) {
        return GSON.toJson(options);
    }

    public static AdvertiseOptions parseAdvertiseOptions(String str) {
        return GSON.fromJson(str ,AdvertiseOptions.class);
    }

    public static String toJson(ScanOptions options) {
        return GSON.toJson(options);
    }

    public static String toJson(SwitchLayerResult result) {
        return GSON.toJson(result);
    }

    public static String toJson(CheckSessionResult result) {
        return GSON.toJson(result);
    }
    public static String toJson(CommonOptions commonOptions) {
        return GSON.toJson(commonOptions);
    }
}
