/*
 * Copies connection-client scan and connection objects into the SDK's own VScanInfo and
 * VConnectionInfo types, field by field, and classifies integer status codes. Each converter is a
 * stateless static method.
 */
package com.vivo.vsync.sdk.device;

import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.discovery.ScanInfo;
import com.vivo.vsync.sdk.ErrorCode;

public class ConnBaseUtil {
    public static VScanInfo transfer(ScanInfo scanInfo) {
        // A null input yields null rather than an empty VScanInfo, so callers must check the
        // result.
        if (scanInfo == null) {
            return null;
        }
        VScanInfo vScanInfo = new VScanInfo();
        vScanInfo.setDeviceName(scanInfo.getDeviceName());
        vScanInfo.setServiceId(scanInfo.getServiceId());
        vScanInfo.setDeviceType(scanInfo.getDeviceType());
        vScanInfo.setOpenId(scanInfo.getOpenId());
        vScanInfo.setMacAddress(scanInfo.getMacAddress());
        vScanInfo.setDeviceId(scanInfo.getDeviceId());
        vScanInfo.setCustomizedData(scanInfo.getCustomizedData());
        vScanInfo.setSameOpenId(scanInfo.isSameOpenId());
        vScanInfo.setSelfAvatarUrl(scanInfo.getSelfAvatarUrl());
        vScanInfo.setRemoteAvatarUrl(scanInfo.getRemoteAvatarUrl());
        vScanInfo.setSelfVivoNickName(scanInfo.getSelfVivoNickName());
        return vScanInfo;
    }

    /**
     * Copies authentication token, endpoint name, direction, device id, self profile fields and
     * extra info; null input returns null.
     */
    public static VConnectionInfo transfer(ConnectionInfo connectionInfo) {
        if (connectionInfo == null) {
            return null;
        }
        VConnectionInfo vConnectionInfo = new VConnectionInfo();
        vConnectionInfo.setAuthToken(connectionInfo.getAuthToken());
        vConnectionInfo.setEndPointName(connectionInfo.getEndPointName());
        vConnectionInfo.setIncomingConnection(connectionInfo.isIncomingConnection());
        vConnectionInfo.setDeviceId(connectionInfo.getDeviceId());
        vConnectionInfo.setSelfVivoNickName(connectionInfo.getSelfVivoNickName());
        vConnectionInfo.setSelfOpenId(connectionInfo.getSelfOpenId());
        vConnectionInfo.setSelfAvatarUrl(connectionInfo.getSelfAvatarUrl());
		vConnectionInfo.setExtraInfo(connectionInfo.getExtraInfo());
        return vConnectionInfo;
    }

    /**
     * Groups data-layer status codes: 304, 305, 306 and 308 give DATA_CHANNEL_ERROR, 310 gives
     * DATA_SECRET_KEY_ERROR, 311 and 312 give DATA_DECRYPT_ERROR. Anything else, such as 307 or 0,
     * gives UNKNOWN.
     */
    public static ErrorCode transfer(int status) {
        if (status == 304
                || status == 305
                || status == 306
                || status == 308) {
            return ErrorCode.DATA_CHANNEL_ERROR;
        } else if (status == 310) {
            return ErrorCode.DATA_SECRET_KEY_ERROR;
        } else if (status == 311
                || status == 312) {
            return ErrorCode.DATA_DECRYPT_ERROR;
        } else {
            return ErrorCode.UNKNOWN;
        }
    }

    /**
     * Only status 0 or 201 counts as connected. For example, 200 returns false.
     */
    public static boolean isConnect(int status) {
        return status == 0 || status == 201;
    }

}
