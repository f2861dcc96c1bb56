/*
 * Connection details handed to AppHandOffListener.onAppConnected when an app's data channel to a
 * remote device is ready. AppConnectedNotifier builds one per notification and gives the same
 * object to every listener of that appId. dataIoControl is the channel the app uses to send data
 * and set its read listener.
 */
package com.vivo.handoff.appsdk.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.handoff.appsdk.device.io.IDataIoControl;
import com.vivo.handoff.service.aidl.HandoffDevice;

/**
 * App接续数据通道建立成功信息
 **/
public class AppHandOffInfo {
    public final String deviceId;
    public final String appId;
    public final IDataIoControl dataIoControl;
    /**
     * Not final and may be null: it holds whatever HandOffAppManager had cached for the deviceId
     * when the notifier ran.
     */
    @Nullable
    public HandoffDevice handoffDevice;

    /**
     * AppHandOffInfo
     *
     * @param deviceId       deviceId
     * @param appId          appId
     * @param dataIoControl  dataIoControl
     * @param handoffDevice   handoffDevice
     */
    public AppHandOffInfo(String deviceId,
                          String appId,
                          IDataIoControl dataIoControl,
                          @Nullable HandoffDevice handoffDevice) {
        // Fields are stored as given, with no null or empty checks.
        this.deviceId = deviceId;
        this.appId = appId;
        this.handoffDevice = handoffDevice;
        this.dataIoControl = dataIoControl;
    }

    /**
     * 获得appId
     *
     * @return 获得支持接续App的包名
     */
    @NonNull
    public String getAppId() {
        return appId;
    }

    /**
     * dataIoControl
     *
     * @return IDataIoControl 数据通道的控制对象
     */
    @Nullable
    public IDataIoControl getDataIoControl() {
        // Returns the same control object the manager keeps for this device, so sends through it
        // go over the shared device channel.
        return dataIoControl;
    }

    /**
     * deviceId
     *
     * @return 获得远端设备的ID
     */
    @NonNull
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 获得远端设备信息对象
     *
     * @return 获得远端设备信息对象
     */
    @Nullable
    public HandoffDevice getHandoffDevice() {
        return handoffDevice;
    }

    @NonNull
    @Override
    public String toString() {
        // The device id is printed under the label "dd", matching the manager's log lines.
        return "AppHandOffInfo{"
                + "dd='"
                + deviceId
                + '\''
                + ", appId='"
                + appId
                + '\''
                + ", handoffDevice="
                + handoffDevice
                + ", dataIoControl="
                + dataIoControl
                + '}';
    }
}
