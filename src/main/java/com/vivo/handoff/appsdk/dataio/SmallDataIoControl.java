/*
 * Sends and receives small messages for one app id through remote calls on IServiceManager.
 * onDeviceConnected sets the connected device, and onDeviceDisconnected or release clears it.
 * While it is null, the send methods return result code 30007 without making a remote call. A
 * RemoteException from a send becomes 30006, and sendHandOffMessage maps any other exception to
 * 30014. Incoming messages reach dispatchReadMessage, which passes only those for this app id with
 * message type 200 to the callback registered by setReadListener.
 */
package com.vivo.handoff.appsdk.dataio;

import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.handoff.IServiceManager;
import com.vivo.handoff.appsdk.entity.ReadResult;
import com.vivo.handoff.appsdk.entity.SendResult;
import com.vivo.handoff.appsdk.listener.SmallDataReadCallback;
import com.vivo.handoff.service.aidl.HandoffDevice;
import com.vivo.handoff.service.aidl.HandoffMsg;
import com.vivo.vsync.log.SyncLogger;

/**
 * 小数据的IO通道
 */
public class SmallDataIoControl extends BaseDataIoControl {
    public final IServiceManager serviceManager;
    public final String appId;
    /**
     * Set by setReadListener and cleared by release; while it is null, incoming messages are
     * logged and then dropped.
     */
    public SmallDataReadCallback readCallback;
    /**
     * Target of every send; null means no device, and sends then report 30007.
     */
    public HandoffDevice connectedDevice;

    @Override
    public void onDeviceConnected(final HandoffDevice handoffDevice) {
        connectedDevice = handoffDevice;
    }

    @Override
    public void onDeviceDisconnected() {
        connectedDevice = null;
    }

    public SmallDataIoControl(@NonNull final String appId, @NonNull final IServiceManager serviceManager) {
        this.appId = appId;
        this.serviceManager = serviceManager;
    }

    /**
     * 释放数据通道
     */
    @Override
    public void release() {
        // The IServiceManager reference is kept, so sends after release fail only through the null
        // device check.
        readCallback = null;
        connectedDevice = null;
    }

    /**
     * 向该设备的APP发送信息，自定义信息格式
     * @param msg msg
     * @return sr
     */
    @Override
    public SendResult sendString(final String msg) {
        SendResult sendResult;
        if (connectedDevice != null) {
            // The result is built with the device id before the remote call, so it is filled in
            // even when the call fails.
            sendResult = new SendResult(connectedDevice.deviceId, appId);
            try {
                // An empty app id or device id also yields 30007 without a remote call.
                if (connectedDevice == null || TextUtils.isEmpty(appId)
                        || TextUtils.isEmpty(connectedDevice.deviceId)) {
                    sendResult.setSendResult(30007);
                } else {
                    // Sent as message type 200 with the text and no HandoffMsg; the service's
                    // return code becomes the send result unchanged.
                    final int result = serviceManager.sendSingleMsg(appId, connectedDevice.deviceId,
                            200, msg, null);
                    log("SmallDataIoControlImpl sendSingleMsg appId:%s dd:%s msgType:%s msg:%s resultCode:%s",
                            appId,
                            connectedDevice.deviceId,
                            200, msg, result);
                    sendResult.setSendResult(result);
                }
            } catch (final RemoteException exception) {
                sendResult.setSendResult(30006);
                exception.printStackTrace();
            }
        } else {
            log("SmallDataIoControlImpl sendString mConnectedDevice = null");
            // With no device, the result carries an empty device id.
            sendResult = new SendResult("", appId);
            sendResult.setSendResult(30007);
        }
        return sendResult;
    }

    /**
     * 向该设备的APP发送字节数组，自定义字节数组的内容
     * @param bs bs
     * @return SendResult
     */
    @Override
    public SendResult sendBytes(final byte[] bs) {
        SendResult sendResult;
        if (connectedDevice != null) {
            sendResult = new SendResult(connectedDevice.deviceId, appId);
            try {
                if (connectedDevice == null || TextUtils.isEmpty(appId)
                        || TextUtils.isEmpty(connectedDevice.deviceId)) {
                    sendResult.setSendResult(30007);
                } else {
                    // The bytes are sent by app id alone; the device id is only checked, not
                    // passed to the service.
                    final int result = serviceManager.sendBytes(appId, bs);
                    log("SmallDataIoControlImpl sendBytes appId:%s bs.length:%s resultCode:%s", appId
                            , bs == null ? "null" : bs.length, result);
                    sendResult.setSendResult(result);
                }
            } catch (final RemoteException exception) {
                sendResult.setSendResult(30006);
                exception.printStackTrace();
            }
        } else {
            log("sendBytes mConnectedDevice = null");
            sendResult = new SendResult("", appId);
            sendResult.setSendResult(30007);
        }

        return sendResult;
    }

    /**
     * 向该设备的APP发送信息，使用HandoffMsg
     * @param msg msg
     * @return SendResult
     */
    @Override
    public SendResult sendHandOffMessage(final HandoffMsg msg) {
        // Unlike sendString, the result is built before the checks and gets an empty device id
        // when no device is connected.
        final SendResult sendResult = new SendResult(
                connectedDevice != null ? connectedDevice.deviceId : "", appId);
        try {
            if (connectedDevice == null || TextUtils.isEmpty(appId)
                    || TextUtils.isEmpty(connectedDevice.deviceId)) {
                sendResult.setSendResult(30007);
            } else {
                final int result = serviceManager.sendSingleMsg(appId, connectedDevice.deviceId,
                        200, null, msg);
                sendResult.setSendResult(result);
            }
        } catch (final RemoteException exception) {
            sendResult.setSendResult(30006);
            exception.printStackTrace();
        } catch (Exception e) {
            sendResult.setSendResult(30014);
            e.printStackTrace();
        }
        // Logged on every path, including the error codes.
        log("SmallDataIoControlImpl sendHandOffMessage msgType:%s msg:%s sendResult:%s--->",
                200,
                msg, sendResult);
        return sendResult;
    }

    /**
     * 分发读取数据
     * @param appId appId
     * @param deviceId deviceId
     * @param msgType msgType
     * @param message message
     * @param handoffMsg handoffMsg
     * @param bytes bytes
     */
    public void dispatchReadMessage(
            final String appId, final String deviceId, final int msgType,
            final String message, final HandoffMsg handoffMsg,
            final byte[] bytes) {
        log("IOCONTRL SmallDataIoControlImpl onReadMessage appId:%s dd:%s " +
                        "msgType:%s msg:%s handoffMsg:%s bs.length:%s",
                appId, deviceId, msgType, message, handoffMsg,
                bytes == null ? "null" : bytes.length);
        // Messages for another app id or of any type other than 200 are ignored without a log line
        // of their own.
        if (!this.appId.equals(appId) || msgType != 200) {
            return;
        }
        // Every delivered message gets status 0 in its ReadResult.
        final ReadResult result = new ReadResult(deviceId, appId, 0);
        // Only one payload is delivered, in this order: non-empty text, then HandoffMsg, then
        // bytes. For example, a message with both text and bytes reaches only onReadMessage.
        if (!TextUtils.isEmpty(message)) {
            if (readCallback != null) {
                try {
                    readCallback.onReadMessage(result, message);
                } catch (final Exception exception) {
                    exception.printStackTrace();
                }
            }
        } else if (handoffMsg != null) {
            if (readCallback != null) {
                try {
                    readCallback.onReadHandoffMsg(result, handoffMsg);
                } catch (final Exception exception) {
                    exception.printStackTrace();
                }
            }
        } else if (bytes != null) {
            if (readCallback != null) {
                try {
                    readCallback.onReadBytes(result, bytes);
                } catch (final Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置从该设备上的APP中读数据的回调监听
     * @param readCallback readCallback
     */
    @Override
    public void setReadListener(final SmallDataReadCallback readCallback) {
        this.readCallback = readCallback;
    }

    /**
     * Arguments go through String.format, so a format specifier without a matching argument throws
     * here.
     */
    public final void log(final String format, final Object... args) {
        SyncLogger.logDebug("SmallDataIoControlImpl", String.format(format, args));
    }
}
