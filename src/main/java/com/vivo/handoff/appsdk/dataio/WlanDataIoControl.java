/*
 * Sends and receives app messages for one app id over a WLAN link managed by
 * ConnectBaseDeviceControl. onDeviceConnected stores the device and then either starts the WLAN
 * connection (on a tablet) or only registers for WLAN callbacks. The link callbacks set a state
 * code, attach this object as the read callback of the IWlanIoControl, and forward the outcome to
 * a pending AppConnectCallBack. Outgoing messages are packed with ParcelUtil into MsgBeanBytes,
 * prefixed with an 8-byte header and written through IWlanIoControl. Incoming bytes are unpacked
 * from a TLV section and routed by type: 200 for text or HandoffMsg, 204 for raw bytes.
 */
package com.vivo.handoff.appsdk.dataio;

import android.text.TextUtils;

import com.vivo.handoff.appsdk.entity.ReadResult;
import com.vivo.handoff.appsdk.entity.SendResult;
import com.vivo.handoff.appsdk.listener.SmallDataReadCallback;
import com.vivo.handoff.connectbase.connect.device.ConnectBaseDeviceControl;
import com.vivo.handoff.connectbase.connect.device.ble.entity.HandOffConnectInfo;
import com.vivo.handoff.connectbase.connect.device.io.IWlanIoControl;
import com.vivo.handoff.connectbase.connect.device.wlan.IWlanConnect;
import com.vivo.handoff.linksocket.tcpudp.TLVUtils;
import com.vivo.handoff.service.aidl.HandoffDevice;
import com.vivo.handoff.service.aidl.HandoffMsg;
import com.vivo.handoff.service.aidl.MsgBeanBytes;
import com.vivo.handoff.util.ParcelUtil;
import com.vivo.vsync.system.DeviceProperties;
import com.vivo.vsync.log.SyncLogger;

public class WlanDataIoControl extends BaseDataIoControl implements IWlanIoControl.ReadCallBack,
        IWlanConnect.WlanConnectCallBack {
    public final String appId;
    public SmallDataReadCallback readCallback;
    /**
     * Used to connect, disconnect and fetch the IO channel; release sets it to null, so the
     * connect hooks must not be called after release.
     */
    public ConnectBaseDeviceControl connectControl;
    public HandoffDevice connectedDevice;
    /**
     * Taken from connectControl in onConnected and cleared on disconnect, on failure or by
     * release; writeMessage returns 30019 while it is null.
     */
    public IWlanIoControl wlanIoControl;
    /**
     * Pending app callback; notifyCallBack keeps it after a connection and clears it after a
     * failure or a disconnect.
     */
    public AppConnectCallBack callBack;
    public HandOffConnectInfo connectInfo;
    /**
     * Holds the fromCharacteristic flag of the last onConnected and is passed unchanged to later
     * notifications.
     */
    public boolean connected;
    /**
     * 0 idle, 1 connected, 2 connection failed, 3 disconnected; notifyCallBack picks the callback
     * method from this value.
     */
    public int state = 0;

    @Override
    public void onDeviceConnected(final HandoffDevice handoffDevice) {
        log("onDeviceConnected HandOffDevice.dd:%s--->",
                handoffDevice == null ? "null" : handoffDevice.deviceId);
        connectedDevice = handoffDevice;
        // A tablet starts the WLAN connection itself; other devices only register this object for
        // WLAN connection callbacks.
        if (DeviceProperties.isTablet) {
            log("onDeviceConnected IS_PAD connectWlan dd:%s", connectControl.getConnectedDeviceId());
            connectControl.connectWlan(this);
        } else {
            log("onDeviceConnected not IS_PAD setWlanConnectCallBack dd:%s", connectControl.getConnectedDeviceId());
            connectControl.getWlanConnect().setWlanConnectCallBack(this);
        }
    }

    @Override
    public void onDeviceDisconnected() {
        log("onDeviceDisconnected --->");
        connectedDevice = null;
        connectControl.disConnectWlan();
    }

    @Override
    public void onConnected(final HandOffConnectInfo connectInfo, final boolean fromCharacteristic) {
        // The IO channel is fetched again on each connection and may be null, in which case no
        // read callback is attached and writes return 30019.
        wlanIoControl = connectControl.getWlanIoControl();
        this.connectInfo = connectInfo;
        connected = fromCharacteristic;
        // State must be set before notifyCallBack, which reads it to choose onConnected.
        state = 1;
        if (null != wlanIoControl) {
            log("onConnected connectInfo:%s addReadCallBack", connectInfo);
            wlanIoControl.addReadCallBack(WlanDataIoControl.this);
        } else {
            log("onConnected connectInfo:%s iWlanIoControl is null", connectInfo);
        }
        notifyCallBack(callBack, this.connectInfo, connected);
    }

    @Override
    public void onDisconnected(final HandOffConnectInfo connectInfo) {
        wlanIoControl = null;
        this.connectInfo = connectInfo;
        state = 3;
        notifyCallBack(callBack, connectInfo, connected);
    }

    @Override
    public void onConnectedFailed(final HandOffConnectInfo connectInfo) {
        this.connectInfo = connectInfo;
        wlanIoControl = null;
        state = 2;
        notifyCallBack(callBack, connectInfo, connected);
    }

    /**
     * The first parameter is only checked for null; the calls go to the callBack field, which
     * every caller here passes. State 1 calls onConnected and keeps the callback. States 2 and 3
     * call onConnectedFailed or onDisconnected and then reset callBack, connectInfo and state to
     * 0. State 0 does nothing. If the callback throws, the exception is printed and, for states 2
     * and 3, the reset is skipped.
     */
    public final void notifyCallBack(final IWlanConnect.WlanConnectCallBack connectCallBack,
                                     final HandOffConnectInfo connectInfo, final boolean fromCharacteristic) {
        if (null == connectCallBack) {
            return;
        }
        try {
            if (state == 1) {
                // the callback is kept after a successful connection
                callBack.onConnected(connectInfo, fromCharacteristic);
                return;
            }
            if (state == 2) {
                callBack.onConnectedFailed(connectInfo);
            } else if (state == 3) {
                callBack.onDisconnected(connectInfo);
            } else {
                return;
            }
            callBack = null;
            this.connectInfo = null;
            state = 0;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Both handlers cast this object to WlanAppOnlineCallBack, so any subclass other than that one
     * throws ClassCastException.
     */
    public abstract static class AppConnectCallBack implements IWlanConnect.WlanConnectCallBack {
        public final String appId;
        public final String deviceId;
        /**
         * Handed to the manager when the app comes online; stays null unless a caller assigns it.
         */
        public WlanDataIoControl dataIoControl;

        public AppConnectCallBack(final String appId, final String deviceId) {
            this.appId = appId;
            this.deviceId = deviceId;
        }

        @Override
        public void onConnected(final HandOffConnectInfo connectInfo, final boolean fromCharacteristic) {
            WlanAppOnlineCallBack callBack = (WlanAppOnlineCallBack) this;
            callBack.appManager.log("onHandOffAppOnline onWlanHandOffAppOnline onConnected dd:%s appId:%s dataIoControl:%s",
                    deviceId, appId, this.dataIoControl);
            callBack.appManager.dispatchOnAppOnline(deviceId, appId, this.dataIoControl);
        }

        @Override
        public void onConnectedFailed(final HandOffConnectInfo connectInfo) {
            WlanAppOnlineCallBack callBack = (WlanAppOnlineCallBack) this;
            // A failed WLAN connection first reports the app offline with code 30019 and an empty
            // message. It then reports the device offline using a new HandoffDevice that carries
            // only the device id.
            callBack.appManager.onHandOffAppOffline(deviceId, appId,
                    30019, "");
            HandoffDevice handoffDevice = new HandoffDevice();
            handoffDevice.deviceId = deviceId;
            callBack.appManager.onHandOffDeviceOffline(handoffDevice);
        }

        @Override
        public void onDisconnected(HandOffConnectInfo connectInfo) { }
    }

    @Override
    public void onReadBytes(final byte[] data, final String deviceId, final String appId,
                            final long payloadId) {
        MsgBeanBytes msgBean = null;
        if (data != null) {
            try {
                // The packed message is the value part of a TLV section. A missing section, a null
                // value or an unpack exception leaves msgBean null, and the data is dropped with a
                // log line.
                final TLVUtils.TLVSection section = TLVUtils.getTVLSection(data);
                if (null != section && null != section.valueBytes) {
                    msgBean = ParcelUtil.unpackMsg(section.valueBytes);
                }
            } catch (final Exception exception) {
                exception.printStackTrace();
            }
        }
        if (msgBean != null) {
            log("onReadBytes dispatch onReadMessageData dd:%s appId:%s payloadId:%s", deviceId, appId,
                    payloadId);
            onReadMessageData(deviceId, appId, msgBean.msgType,
                    msgBean.message, msgBean.handoffMsg);
        } else {
            log("onReadBytes transferBytes2MsgBean MsgBeanBytes is null");
        }
    }

    private void onReadMessageData(final String deviceId, final String appId, final int msgType,
                                   final String message,
                                   final HandoffMsg handoffMsg) {
        log("IOCONTRL WlanDataIoControlImpl onReadMessage appId:%s dd:%s msgType:%s " +
                        "msg:%s handoffMsg:%s bs.length:%s",
                appId, deviceId, msgType,
                message, handoffMsg, "null");
        // Only this app id with type 200 or 204 passes; everything else is logged and ignored.
        if (!this.appId.equals(appId) || (
                msgType != 200 && msgType
                        != 204)) {
            log("not is myself appId or msgType, ignore");
            return;
        }
        final ReadResult result = new ReadResult(deviceId, appId, 0);
        // Non-empty text wins. Otherwise a type 204 HandoffMsg with msgBytes goes to onReadBytes,
        // and a type 200 HandoffMsg goes to onReadHandoffMsg. A type 204 HandoffMsg without
        // msgBytes is dropped.
        if (!TextUtils.isEmpty(message)) {
            log("onReadMessageData dispatchOnReadMessage--->");
            if (readCallback != null) {
                try {
                    readCallback.onReadMessage(result, message);
                } catch (final Exception exception) {
                    exception.printStackTrace();
                }
            }
        } else if (handoffMsg != null) {
            if (msgType == 204
                    && handoffMsg.msgBytes != null) {
                log("onReadMessageData dispatchOnReadBytes--->");
                if (readCallback != null) {
                    try {
                        readCallback.onReadBytes(result, handoffMsg.msgBytes);
                    } catch (final Exception exception) {
                        exception.printStackTrace();
                    }
                }
            } else if (msgType == 200) {
                log("onReadMessageData dispatchOnReadHandoffMsg--->");
                if (readCallback != null) {
                    try {
                        readCallback.onReadHandoffMsg(result, handoffMsg);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns 0 when writeBytes returns non-null and -100 when it returns null. It returns 30019
     * when there is no IO channel, when packing throws, or when pack returns null.
     */
    public final int writeMessage(final String appId, final String deviceId, final int msgType,
                                  final String message, final HandoffMsg handoffMsg) {
        if (wlanIoControl != null) {
            byte[] bytes = null;
            try {
                final MsgBeanBytes msgBeanBytes = new MsgBeanBytes(
                        msgType, deviceId, appId, message, handoffMsg);
                bytes = ParcelUtil.pack(msgBeanBytes);
                if (null != bytes) {
                    int dataLen = bytes.length;
                    // Frame layout: a 4-byte message type, then a 4-byte payload length, both
                    // little-endian, then the packed payload. For example, type 204 (0xCC) with a
                    // 300-byte payload (0x012C) gives the header bytes CC 00 00 00 2C 01 00 00.
                    byte[] msgBytes = new byte[8 + dataLen];
                    // msg_type(4)
                    msgBytes[0] = (byte) (msgType & 0xFF);
                    msgBytes[1] = (byte) ((msgType >> 8) & 0xFF);
                    msgBytes[2] = (byte) ((msgType >> 16) & 0xFF);
                    msgBytes[3] = (byte) ((msgType >> 24) & 0xFF);
                    // data_len(4)
                    msgBytes[4] = (byte) (dataLen & 0xFF);
                    msgBytes[5] = (byte) ((dataLen >> 8) & 0xFF);
                    msgBytes[6] = (byte) ((dataLen >> 16) & 0xFF);
                    msgBytes[7] = (byte) ((dataLen >> 24) & 0xFF);
                    System.arraycopy(bytes, 0, msgBytes, 8, dataLen);
                    bytes = msgBytes;
                }
            } catch (final Exception exception) {
                exception.printStackTrace();
                bytes = null;
            }
            if (bytes != null) {
                final int result;
                // Only whether writeBytes returns null decides the result; the returned value
                // itself is not inspected.
                if (wlanIoControl.writeBytes(bytes, appId, null) != null) {
                    result = 0;
                } else {
                    result = -100;
                }
                log("sendSingleMsg result:%s", result);
                return result;
            }
            log("sendSingleMsg transferHandOffMsg2Bytes result writeBytes is null");
        } else {
            log("sendSingleMsg IWlanIoControl is null");
        }
        return 30019;
    }

    public WlanDataIoControl(final String appId, final ConnectBaseDeviceControl connectControl) {
        this.appId = appId;
        this.connectControl = connectControl;
    }

    @Override
    public SendResult sendHandOffMessage(final HandoffMsg handoffMsg) {
        return sendMessageOfType(200, handoffMsg);
    }

    @Override
    public SendResult sendBytes(final byte[] bs) {
        // Raw bytes are wrapped in a HandoffMsg with version, subVersion and type all set to 1,
        // and sent as type 204, which onReadMessageData delivers through onReadBytes.
        final HandoffMsg handoffMsg = new HandoffMsg();
        handoffMsg.version = 1;
        handoffMsg.subVersion = 1;
        handoffMsg.type = 1;
        handoffMsg.msgBytes = bs;
        return sendMessageOfType(204, handoffMsg);
    }

    /**
     * Missing device or empty ids give 30007, any exception gives 30014, and otherwise the result
     * code comes from writeMessage.
     */
    public final SendResult sendMessageOfType(final int msgType, final HandoffMsg handoffMsg) {
        final SendResult sendResult = new SendResult(
                connectedDevice != null ? connectedDevice.deviceId : "", appId);
        try {
            if (connectedDevice == null || TextUtils.isEmpty(appId) ||
                    TextUtils.isEmpty(connectedDevice.deviceId)) {
                sendResult.setSendResult(30007);
            } else {
                int resultCode = writeMessage(appId, connectedDevice.deviceId, msgType,
                        null, handoffMsg);
                sendResult.setSendResult(resultCode);
            }
        } catch (final Exception exception) {
            sendResult.setSendResult(30014);
            exception.printStackTrace();
        }
        log("WlanDataIoControlImpl sendHandOffMessage msgType:%s msg:%s sendResult:%s--->",
                msgType, handoffMsg, sendResult);
        return sendResult;
    }

    @Override
    public SendResult sendString(final String msg) {
        SendResult sendResult;
        if (connectedDevice != null) {
            sendResult = new SendResult(connectedDevice.deviceId, appId);
            try {
                if (connectedDevice == null || TextUtils.isEmpty(appId)
                        || TextUtils.isEmpty(connectedDevice.deviceId)) {
                    sendResult.setSendResult(30007);
                } else {
                    // Text is sent as type 200 with no HandoffMsg.
                    int resultCode = writeMessage(appId, connectedDevice.deviceId,
                            200, msg, null);
                    log("WlanDataIoControlImpl sendSingleMsg appId:%s dd:%s msgType:%s msg:%s " +
                                    "resultCode:%s", appId, connectedDevice.deviceId,
                            200, msg, resultCode);
                    sendResult.setSendResult(resultCode);
                }
            } catch (final Exception exception) {
                // Unlike sendMessageOfType, any exception here maps to 30006.
                sendResult.setSendResult(30006);
                exception.printStackTrace();
            }
        } else {
            log("WlanDataIoControlImpl sendString mConnectedDevice = null");
            sendResult = new SendResult("", appId);
            sendResult.setSendResult(30007);
        }
        return sendResult;
    }

    @Override
    public void setReadListener(final SmallDataReadCallback readCallback) {
        this.readCallback = readCallback;
    }

    @Override
    public void release() {
        readCallback = null;
        connectedDevice = null;
        callBack = null;
        wlanIoControl = null;
        // Disconnects and releases the WLAN link before dropping the controller; because of the
        // null check, a second release leaves the link alone.
        if (null != connectControl) {
            connectControl.disConnectWlan();
            connectControl.releaseWlan();
            connectControl = null;
        }
    }

    public final void log(final String format, final Object... args) {
        // Arguments go through String.format, so a format specifier without a matching argument
        // throws here.
        SyncLogger.logDebug("Wlan_DataIoControlImpl", String.format(format, args
        ));
    }
}
