/*
 * Builds a transfer payload from bytes, from a file starting at an offset, or from a stream. It
 * then stamps the payload with a JSON extra package naming the target device, the app and the
 * business type.
 */
package com.vivo.handoff.connectbase.tools;

import com.vivo.connect.transfer.Payload;
import com.vivo.handoff.connectbase.connect.device.ble.entity.ConnectBaseDataPackage;
import com.vivo.handoff.util.GsonUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 把应用的数据打成 vivo 互联的 Payload，额外信息里带上 appId、目标设备与业务类型
 */
public class HandOffPackageTools {
    public static Payload packageAppSendBytes(String deviceId, String appId, byte[] bytes, int dataAmount, String bizType) {
        return withExtra(Payload.fromBytes(bytes), deviceId, appId, bizType);
    }

    public static Payload packageAppSendFile(String deviceId, String appId, File file, long offset, int dataAmount, String bizType)
            throws FileNotFoundException {
        // The FileNotFoundException this method declares comes from Payload.fromFile; the extra
        // info is set only once the payload exists.
        return withExtra(Payload.fromFile(file, offset), deviceId, appId, bizType);
    }

    public static Payload packageAppSendStream(String deviceId, String appId, InputStream inputStream, String fileName, long size,
                                               int dataAmount, String bizType) {
        return withExtra(Payload.fromStream(inputStream, fileName, size), deviceId, appId, bizType);
    }

    private static Payload withExtra(Payload payload, String deviceId, String appId, String bizType) {
        ConnectBaseDataPackage.ExtraPackage extraPackage = new ConnectBaseDataPackage.ExtraPackage();
        extraPackage.setAppId(appId);
        extraPackage.setDeviceId(deviceId);
        // bizType is stored as given in the custom-extra field and is serialized inside the
        // package JSON.
        extraPackage.setCustomExtraJson(bizType);
        // Sets the payload's extra info to the whole package, serialized by the shared Gson
        // instance.
        payload.setExtraInfo(GsonUtil.gson.toJson(extraPackage));
        return payload;
    }
}
