/*
 * Holds the options for one connection: transfer mode, service id, wake-up flag, data amount,
 * accept timeout, extra info and channel number, with snake_case JSON keys for Gson. The nested
 * Builder starts either from defaults or from a copy of existing options, and its setters write
 * straight into the object that build returns. The defaults are data amount 1, accept timeout
 * ACCEPT_TIME_OUT and channel 0; the remaining fields start as null, false or 0.
 */
package com.vivo.connect;

import com.google.gson.annotations.SerializedName;
import com.vivo.connect.transfer.DataAmount;
import com.vivo.connect.transfer.TransferMode;

/**
 * 通用连接参数集合。
 *
 */
public final class ConnectOptions {
    /**
     * These keys, not the Java field names, decide the JSON form that Gson reads and writes.
     */
    @SerializedName("transfer_mode")
    @TransferMode public int transferMode;
    @SerializedName("service_id")
    public String serviceId;
    @SerializedName("need_wake_up")
    public boolean needWakeUp;
    /**
     * 数据量等级
     */
    @SerializedName("data_amount")
    @DataAmount public int dataAmount = 1;
    /**
     * Starts at ACCEPT_TIME_OUT (30000). The Builder setter only accepts values above zero.
     */
    @SerializedName("accept_timeout")
    public long acceptTimeout = ACCEPT_TIME_OUT;
    /**
     * 对外开放信息字段
     */
    @SerializedName("extra_info")
    public String extraInfo;
    @SerializedName("connect_channel")
    public int connectChannel = 0;
    /**
     * The default used by the acceptTimeout initializer, so both a plain ConnectOptions and one
     * from new Builder() start with 30000.
     */
    public static final long ACCEPT_TIME_OUT = 30000;
    public ConnectOptions() {

    }

    /**
     * 获取数据传输模式。
     *
     * @return 数据传输模式
     */
    public final @TransferMode int getTransferMode() {
        return transferMode;
    }

    /**
     * 获取应用的服务标识信息。
     *
     * @return 服务标识符
     */
    public final String getServiceId() {
        return serviceId;
    }

    /**
     * 获取是否需要唤醒远端设备。
     *
     * @return 是否需要唤起
     */
    public final boolean isNeedWakeUp() {
        return needWakeUp;
    }

    /**
     * 获取数据量等级。
     *
     * @return 数据量水平
     */
    public final @DataAmount int getDataAmount() {
        return dataAmount;
    }

    /**
     * 获取接受连接的超时时间。
     *
     * @return 接受超时时间
     */
    public final long getAcceptTimeOut() {
        return acceptTimeout;
    }

    /**
     * 获取需要在对外扩展的字段。
     *
     * @return 对外开放信息字段
     */
    public final String getExtraInfo() {
        return extraInfo;
    }

    /**
     * 用于区分连接通道。
     *
     * @return 连接通道
     */
    public final int getConnectChannel() {
        return connectChannel;
    }

    @Override
    public final String toString() {
        return "ConnectOptions{" +
                "transferMode=" + transferMode +
                ", sd='" + serviceId + '\'' +
                ", needWakeUp=" + needWakeUp +
                ", dataAmount=" + dataAmount +
                ", acceptTimeOut=" + acceptTimeout +
                ", extraInfo='" + extraInfo + '\'' +
                ", connectChannel=" + connectChannel +
                '}';
    }

    public static final class Builder {
        /**
         * The object under construction. Each setter changes it in place, and build returns it
         * without copying, so a setter called after build also changes the options already
         * returned.
         */
        public ConnectOptions connectOptions;

        /**
         * 设置服务标识符。
         *
         * @param serviceId 服务标识符
         * @return 当前 {@link Builder} 实例
         */
        public final Builder setServiceId(String serviceId) {
            connectOptions.serviceId = serviceId;
            return this;
        }

        /**
         * 设置数据传输模式。
         *
         * @param transferMode 数据传输模式
         * @return 当前 {@link Builder} 实例
         */
        public final Builder setTransferMode(@TransferMode int transferMode) {
            connectOptions.transferMode = transferMode;
            return this;
        }

        /**
         * 设置是否唤醒远端设备。
         *
         * @param needWakeUp 是否需要唤起
         * @return 当前 {@link Builder} 实例
         */
        public final Builder setNeedWakeUp(boolean needWakeUp) {
            connectOptions.needWakeUp = needWakeUp;
            return this;
        }

        /**
         * 设置数据量水平。
         *
         * @param dataAmount 数据量水平
         * @return 当前 {@link Builder} 实例
         */
        public final Builder setDataAmount(@DataAmount int dataAmount) {
            connectOptions.dataAmount = dataAmount;
            return this;
        }

        /**
         * 设置接受超时时间。
         *
         * @param acceptTimeOut 接受超时时间
         * @return 当前 {@link Builder} 实例
         */
        public final Builder setAcceptTimeout(long acceptTimeOut) {
            // Zero and negative values throw IllegalArgumentException before anything changes. For
            // example, 0 throws and leaves the previous timeout, while 1 is stored.
            if (acceptTimeOut <= 0) {
                throw new IllegalArgumentException("Accept timeout should be positive.");
            }
            connectOptions.acceptTimeout = acceptTimeOut;
            return this;
        }

        /**
         * 设置连接通道的标志位，用于区分通道。
         *
         * @param connectChannel 连接通道
         * @return 当前 {@link Builder} 实例
         */
        public final Builder setConnectChannel(int connectChannel) {
            connectOptions.connectChannel = connectChannel;
            return this;
        }

        /**
         * 设置需要对外拓展的字段。
         *
         * @param extraInfo 对外开放信息字段
         * @return 当前 {@link Builder} 实例
         */
        public final Builder setExtraInfo(String extraInfo) {
            connectOptions.extraInfo = extraInfo;
            return this;
        }

        public final ConnectOptions build() {
            return connectOptions;
        }

        /**
         * Copies all seven instance fields into a new object, so later setter calls leave the
         * passed options unchanged. A null argument throws NullPointerException on the first field
         * read. A new field must be copied here too, or copies will fall back to its default.
         */
        public Builder(ConnectOptions connectOptions) {
            ConnectOptions newConnectOptions = new ConnectOptions();

            newConnectOptions.transferMode = connectOptions.transferMode;
            newConnectOptions.serviceId = connectOptions.serviceId;
            newConnectOptions.needWakeUp = connectOptions.needWakeUp;
            newConnectOptions.dataAmount = connectOptions.dataAmount;
            newConnectOptions.acceptTimeout = connectOptions.acceptTimeout;
            newConnectOptions.extraInfo = connectOptions.extraInfo;
            newConnectOptions.connectChannel = connectOptions.connectChannel;

            this.connectOptions = newConnectOptions;
        }

        /**
         * Starts from the defaults set by the field initializers.
         */
        public Builder() {
            this.connectOptions = new ConnectOptions();
        }
    }
}
