package com.vivo.handoff.appsdk;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.handoff.appsdk.listener.AppHandOffListener;
import com.vivo.handoff.appsdk.listener.HandOffAppListener;
import com.vivo.handoff.appsdk.listener.InitCallback;
import com.vivo.handoff.appsdk.listener.RemoteDeviceOnlineStatusListener;
import com.vivo.handoff.appsdk.listener.WiFip2pConnectListener;
import com.vivo.handoff.service.aidl.HandoffDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IAppSdk {
    int getDeviceType();

    boolean isInit();

    boolean init(AppSdkBuilder builder);

    @Nullable
    String getAppId();

    /**
     * Tell the hand-connected party to cancel
     * this handoff request.
     */
    int cancelRequestHandOff();

    /**
     * Disconnect handOff.
     */
    int disconnectHandOff();

    /**
     * Initiate a handoff request to the handoff party
     *
     * @param reqId      Specify the unique Req number
     * @param docDataMap The Dock data of the signage
     */
    int requestHandOff(@IntRange(from = 0, to = 255) int reqId, HashMap<String, String> docDataMap);

    /**
     * Initiate a handoff request to the handoff party
     *
     * @param reqId      Specify the unique Req number
     * @param docDataMap The Dock data of the signage
     * @param launchType Specify the way the Dock starts
     */
    int requestHandOff(@IntRange(from = 0, to = 255) int reqId, HashMap<String, String> docDataMap, int launchType);

    /**
     * Initiate a handoff request to the handoff party
     *
     * @param reqId          Specify the unique Req number
     * @param targetDeviceId Specify the object to handoff, deviceid
     * @param docDataMap     The Dock data of the signage
     */
    int requestHandOff(@IntRange(from = 0, to = 255) int reqId, String targetDeviceId, HashMap<String, String> docDataMap);

    /**
     * Initiate a handoff request to the handoff party
     *
     * @param reqId          Specify the unique Req number
     * @param targetDeviceId Specify the object to handoff, deviceid
     * @param docDataMap     The Dock data of the signage
     * @param launchType     Specify the way the Dock starts
     */
    int requestHandOff(@IntRange(from = 0, to = 255) int reqId, String targetDeviceId, HashMap<String, String> docDataMap, int launchType);

    /**
     * Stop handoff service
     *
     * <p>
     * Release handoff resources and cancel queue requests
     */
    int release();

    /**
     * Returns the local device id obtained during init.
     */
    @Nullable
    String getSourceDeviceId();

    /**
     * Receive handoff connect
     *
     * @param intent intent
     */
    int receiverHandOff(Intent intent);

    /**
     * Sets the listener for remote devices going online or offline
     *
     * @param listener listener
     */
    void setRemoteDeviceOnlineStatusListener(@Nullable RemoteDeviceOnlineStatusListener listener);

    /**
     * Try to set up the Wi-Fi P2P connection
     */
    void tryConnectWiFip2p();

    /**
     * Try to disconnect the P2P connection
     */
    boolean disconnectWiFiP2p();

    /**
     * Reads the hand-off parameters carried by the intent
     */
    Map<String, String> getRequestHandOffParams(Intent intent);

    /**
     * Obtain the current list of online devices
     */
    List<HandoffDevice> getHandOffDeviceList();

    /**
     * Holds the settings read by init; only context is required, and the rest default to launch
     * type 1, hand-off type 1 and dock supported.
     */
    final class AppSdkBuilder {

        public static AppSdkBuilder newBuilder(@NonNull Context context) {
            // Checked at runtime because the non-null annotation is not enforced.
            if (context == null) {
                throw new NullPointerException("context is null");
            }
            return new AppSdkBuilder(context);
        }

        public int getHandOffType() {
            return handOffType;
        }

        public AppSdkBuilder setHandOffType(int handOffType) {
            this.handOffType = handOffType;
            return this;
        }

        public int getLaunchType() {
            return launchType;
        }

        public AppSdkBuilder setLaunchType(int launchType) {
            this.launchType = launchType;
            // supportDock follows launchType: true only for 1, so setLaunchType(2) makes
            // isSupportDock false.
            supportDock = (launchType == 1);
            return this;
        }

        /**
         * use {@link #getLaunchType()} instead
         */
        @Deprecated
        public boolean isSupportDock() {
            return supportDock;
        }

        /**
         * One object fills both roles, so a HandOffAppListener is both an InitCallback and an
         * AppHandOffListener; init and hand-off events reach the same listener.
         */
        public AppSdkBuilder setHandOffListener(HandOffAppListener listener) {
            this.initCallback = listener;
            this.handOffListener = listener;
            return this;
        }

        public AppSdkBuilder setWiFip2pConnectListener(WiFip2pConnectListener listener) {
            this.wifiP2pListener = listener;
            return this;
        }

        /**
         * @param serviceId service id handed to the connection callbacks
         */
        public AppSdkBuilder setServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        /**
         * This public constructor skips the null check in newBuilder; init still rejects a null
         * context.
         */
        public AppSdkBuilder(Context context) {
            this.context = context;
        }

        public final Context context;
        public InitCallback initCallback;
        public AppHandOffListener handOffListener;
        public WiFip2pConnectListener wifiP2pListener;
        public String serviceId;
        public boolean supportDock = true;// Indicates whether dock is supported; true when launch type is 1
        public int launchType = 1;
        public int handOffType = 1;
    }
}
