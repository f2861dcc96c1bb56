package com.vivo.connect;

import com.google.gson.annotations.SerializedName;

/**
 * A session-state result mapped from JSON through the Gson names. The setters are private, so code
 * outside this class fills it through Builder or the public fields.
 */
public class CheckSessionResult {
    @SerializedName("self_device_id")
    public String selfDeviceId;
    @SerializedName("query_device_id")
    public String queryDeviceId;
    @SerializedName("service_id")
    public String serviceId;

    /**
     * 本机P2P通道的状态。
     * <p>
     * 可能取值：@{@link P2pChannelState#CONNECT_WITH_OTHERS}、@{@link P2pChannelState#CONNECT_WITH_SELF}、@{@link P2pChannelState#NONE}。
     */
    @P2pChannelState
    @SerializedName("p2p_channel_state")
    public int p2pChannelState;

    /**
     * An unset p2pChannelState stays 0, which equals CONNECT_WITH_SELF rather than NONE (-1). Set
     * it explicitly when there is no channel.
     */
    public CheckSessionResult() {

    }

    private void setSelfDeviceId(String selfDeviceId) {
        this.selfDeviceId = selfDeviceId;
    }

    private void setQueryDeviceId(String queryDeviceId) {
        this.queryDeviceId = queryDeviceId;
    }

    private void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Only this class, including Builder, can call this. Values other than the three constants are
     * not rejected.
     */
    private void setP2pChannelState(@P2pChannelState int p2pChannelState) {
        this.p2pChannelState = p2pChannelState;
    }

    /**
     * 获取本机的device id。
     *
     * @return device id
     */
    public String getSelfDeviceId() {
        return selfDeviceId;
    }

    /**
     * 获取查询的device id。
     *
     * @return query device id
     */

    public String getQueryDeviceId() {
        return queryDeviceId;
    }

    /**
     * 获取Service Id。
     *
     * @return service id
     */
    public String getServiceId() {
        return serviceId;
    }

    /**
     * 获取本机P2P通道的状态值。
     * <p>
     * 具体可能取值参考类变量说明：@{@link P2pChannelState#CONNECT_WITH_OTHERS}、@{@link P2pChannelState#CONNECT_WITH_SELF}、@{@link P2pChannelState#NONE}。
     *
     * @return P2p channel state
     */
    public @P2pChannelState
    int getP2pChannelState() {
        return p2pChannelState;
    }

    /**
     * The channel state prints as its raw number, for example -1 for NONE.
     */
    @Override
    public String toString() {
        return "CheckSessionResult{" +
                "sdd='" + selfDeviceId + '\'' +
                ", qd='" + queryDeviceId + '\'' +
                ", sd='" + serviceId + '\'' +
                ", p2pChannelState=" + p2pChannelState +
                '}';
    }

    /**
     * The builder owns a single result, and build returns that same object every time. Setters
     * called after build therefore still change results already handed out.
     */
    public static class Builder {
        public CheckSessionResult result = new CheckSessionResult();

        /**
         * 设置selfDeviceId。
         *
         * @param selfDeviceId self device id
         * @return 当前 {@link Builder} 实例
         */
        public Builder setSelfDeviceId(String selfDeviceId) {
            result.setSelfDeviceId(selfDeviceId);
            return this;
        }

        /**
         * 设置queryDeviceId。
         *
         * @param queryDeviceId query device id
         * @return 当前 {@link Builder} 实例
         */
        public Builder setQueryDeviceId(String queryDeviceId) {
            result.setQueryDeviceId(queryDeviceId);
            return this;
        }

        /**
         * 设置serviceId。
         *
         * @param serviceId service id
         * @return 当前 {@link Builder} 实例
         */
        public Builder setServiceId(String serviceId) {
            result.setServiceId(serviceId);
            return this;
        }

        /**
         * 设置本机P2P通道的状态值。
         * <p>
         * 具体可能的取值参考类变量说明：@{@link P2pChannelState#CONNECT_WITH_OTHERS}、@{@link P2pChannelState#CONNECT_WITH_SELF}、@{@link P2pChannelState#NONE}。
         *
         * @param p2pChannelState P2p channel state
         * @return 当前 {@link Builder} 实例
         */
        public Builder setP2pChannelState(@P2pChannelState int p2pChannelState) {
            result.setP2pChannelState(p2pChannelState);
            return this;
        }


        public CheckSessionResult build() {
            return result;
        }
    }

    /**
     * P2p channel State。
     */
    public @interface P2pChannelState {
        /**
         * 与本机自身相连。
         */
        int CONNECT_WITH_SELF = 0;
        /**
         * 与其他设备相连。
         */
        int CONNECT_WITH_OTHERS = 1;
        /**
         * 无连接。
         */
        int NONE = -1;
    }
}
