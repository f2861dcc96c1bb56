package com.vivo.vsync.sdk.device;

import com.vivo.connect.ConnectionCallback;
import com.vivo.connect.ConnectionInfo;
import com.vivo.connect.ConnectionResult;
import com.vivo.connect.SwitchLayerResult;
import com.vivo.vsync.sdk.ChannelDebugControl;
import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.channel.ChannelType;
import com.vivo.vsync.sdk.track.TrackerUtil;

public class ConnBaseClientProxy$5 implements ConnectionCallback {
    public final ConnBaseClientProxy clientProxy;

    public ConnBaseClientProxy$5(ConnBaseClientProxy connBaseClientProxy) {
        this.clientProxy = connBaseClientProxy;
    }

    @Override
    public void onConnectionInitiated(String str, ConnectionInfo connectionInfo) {
        LinkLogger.i(ConnBaseClientProxy.TAG, "onConnectionInitiated:" + str + "," + connectionInfo);
        DeviceCache.getInstance().getDeviceById(str).setConnectInfo(ConnBaseUtil.transfer(connectionInfo));
        this.clientProxy.acceptPayloadListener(str, this.clientProxy.config.getServiceId());
    }

    @Override
    public void onTransferLayerSwitched(String str, SwitchLayerResult switchLayerResult) {
        LinkLogger.w(ConnBaseClientProxy.TAG, "onTransferLayerSwitched:" + str + ",Status\uff1a" + switchLayerResult.getStatus() + ",data_amount\uff1a" + switchLayerResult.getDataAmount());
        if (switchLayerResult.getDataAmount() == 1 && ConnBaseUtil.isConnect(switchLayerResult.getStatus())) {
            this.clientProxy.dispatchWifiConnectSuccess(ChannelType.File);
        }
    }

    @Override
    public void onConnectionResult(String str, ConnectionResult connectionResult) {
        LinkLogger.i(ConnBaseClientProxy.TAG, "onConnectionResult:" + connectionResult.getStatus());
        ChannelDebugControl.getInstance().addDebugMsg(100, "\u8fde\u63a5\u7ed3\u679c:" + connectionResult.getStatus());
        IDevice deviceById = DeviceCache.getInstance().getDeviceById(str);
        if (connectionResult.getStatus() == 0 || connectionResult.getStatus() == 201) {
            this.clientProxy.sendFunctionCode(str);
            this.clientProxy.setConnectSuccess(deviceById, ConnAction.DO_CONNECT_SUCCESS);
            long currentTimeMillis = System.currentTimeMillis();
            this.clientProxy.connectedTime = System.currentTimeMillis();
            TrackerUtil.trackBleConnectSuccess(currentTimeMillis - this.clientProxy.timeConnectBegin);
        } else if (connectionResult.getStatus() == 202) {
            LinkLogger.i(ConnBaseClientProxy.TAG, "onConnectionResult 202 do nothing");
        } else {
            this.clientProxy.setDisconnect(deviceById, ErrorCode.CONNECT_FAIL, ConnAction.CONNECT_FAIL);
            TrackerUtil.trackBleConnectFail(ConnBaseUtil.transfer(connectionResult.getStatus()).getCode());
        }
    }

    @Override
    public void onDisconnected(String str, int i) {
        LinkLogger.i(ConnBaseClientProxy.TAG, "onDisconnected:" + str + ",channel:" + i);
        IDevice deviceById = DeviceCache.getInstance().getDeviceById(str);
        if (i == 0) {
            this.clientProxy.setDisconnect(deviceById, ErrorCode.UNKNOWN, ConnAction.DISCONNECT);
            long currentTimeMillis = System.currentTimeMillis();
            TrackerUtil.trackDisconnect(currentTimeMillis - this.clientProxy.connectedTime);
        } else if (i == 1) {
            this.clientProxy.wifiConnState = ConnState.DISCONNECTED;
        } else {
            LinkLogger.e(ConnBaseClientProxy.TAG, "onDisconnected unSupport channel:" + str + ",channel:" + i);
        }
    }
}
