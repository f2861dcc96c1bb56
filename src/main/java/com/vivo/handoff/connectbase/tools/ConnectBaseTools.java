/*
 * Reads the appId carried in a payload's or a transfer update's extra package, returning null when
 * no extra package is found.
 */
package com.vivo.handoff.connectbase.tools;

import com.vivo.connect.transfer.Payload;
import com.vivo.connect.transfer.PayloadTransferUpdate;
import com.vivo.handoff.connectbase.connect.device.ble.entity.ConnectBaseDataPackage;

/**
 * 从 vivo 互联的数据包中读出 hand-off 的额外信息
 */
public class ConnectBaseTools {
    public static String getAppIdFromPayLoad(Payload payload) {
        // Each call wraps its argument in a new ConnectBaseDataPackage; nothing parsed is kept
        // between calls.
        ConnectBaseDataPackage.ExtraPackage extraPackage = new ConnectBaseDataPackage(payload).getExtraPackage();
        return extraPackage == null ? null : extraPackage.getAppId();
    }

    public static String getAppIdFromPayloadUpdate(PayloadTransferUpdate update) {
        ConnectBaseDataPackage.ExtraPackage extraPackage = new ConnectBaseDataPackage(update).getExtraPackage();
        return extraPackage == null ? null : extraPackage.getAppId();
    }
}
