/*
 * Carries the progress of one payload transfer: its id, total and transferred byte counts, an int
 * status and optional extra text, with JSON names set by @SerializedName. Instances are filled
 * through the four-value constructor, the setters, or Builder, which mutates one instance and
 * hands it out from build. The setter for extraInfo is private, so outside code can set it only
 * through Builder.setExtraInfo.
 */
package com.vivo.connect.transfer;

import com.google.gson.annotations.SerializedName;

/**
* @description    payload传输状态
*/
public class PayloadTransferUpdate {
    /**
     * @description     已经传输数据的字节数
     */
    @SerializedName("transferred_bytes")
    public long bytesTransferred;

    /**
     * @description   payload唯一标志
     */
    @SerializedName("payload_id")
    public long payloadId;

    /**
     * @description   payload总的字节数
     */
    @SerializedName("total_bytes")
    public long totalBytes;

    /**
     * @description  payload传输状态
     */
    @SerializedName("status")
    public int status;

    /**
     * @description  额外信息
     */
    @SerializedName("extra_info")
    public String extraInfo;

    /**
     * Argument order is total first, then transferred: (100, 40, id, s) means 40 of 100 bytes
     * done, and swapping the two inverts the progress.
     */
    public PayloadTransferUpdate(long totalBytes, long bytesTransferred, long payloadId, int status) {
        this.totalBytes = totalBytes;
        this.bytesTransferred = bytesTransferred;
        this.payloadId = payloadId;
        this.status = status;
    }

    /**
     * Lets Builder start from a blank update and lets Gson create instances when parsing; every
     * field starts at 0 or null.
     */
    public PayloadTransferUpdate() {
    }

    public long getBytesTransferred() {
        return this.bytesTransferred;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public long getPayloadId() {
        return this.payloadId;
    }

    public int getStatus() {
        return this.status;
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }

    public void setBytesTransferred(long bytesTransferred) {
        this.bytesTransferred = bytesTransferred;
    }

    /**
     * Private, but still callable from Builder because nested classes may reach private members of
     * their enclosing class.
     */
    private void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setPayloadId(long payloadId) {
        this.payloadId = payloadId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public static final class Builder {
        /**
         * Builder works on this single instance, so later setter calls on the same Builder change
         * an update already returned by build.
         */
        public PayloadTransferUpdate transferUpdate = new PayloadTransferUpdate();

        public Builder() {
        }

        /**
         * Copies id, total, transferred bytes and status but not extraInfo, so any extra text must
         * be set again through setExtraInfo.
         */
        public Builder(PayloadTransferUpdate src) {
            transferUpdate.setPayloadId(src.getPayloadId());
            transferUpdate.setTotalBytes(src.getTotalBytes());
            transferUpdate.setBytesTransferred(src.getBytesTransferred());
            transferUpdate.setStatus(src.getStatus());
        }

        /**
         * @description    构造
         * @return com.vivo.connect.transfer.PayloadTransferUpdate
         */
        public final PayloadTransferUpdate build() {
            // Returns the same object each time, not a copy.
            return transferUpdate;
        }

        /**
         * @description    收到的字节数
         * @param bytesReceived
         * @return com.vivo.connect.transfer.PayloadTransferUpdate.Builder
         */
        public final Builder setBytesTransferred(long bytesReceived) {
            // Each Builder setter returns this so calls can be chained before build.
            transferUpdate.setBytesTransferred(bytesReceived);
            return this;
        }

        /**
         * @description  额外信息
         * @param extraInfo
         * @return com.vivo.connect.transfer.PayloadTransferUpdate.Builder
         */
        public final Builder setExtraInfo(String extraInfo) {
            transferUpdate.setExtraInfo(extraInfo);
            return this;
        }

        /**
         * @description    payload唯一标志
         * @param payloadId
         * @return com.vivo.connect.transfer.PayloadTransferUpdate.Builder
         */
        public final Builder setPayloadId(long payloadId) {
            transferUpdate.setPayloadId(payloadId);
            return this;
        }

        /**
         * @description    payload传输状态
         * @param status
         * @return com.vivo.connect.transfer.PayloadTransferUpdate.Builder
         */
        public final Builder setStatus(int status) {
            transferUpdate.setStatus(status);
            return this;
        }

        /**
         * @description    payload总的字节数
         * @param totalBytes
         * @return com.vivo.connect.transfer.PayloadTransferUpdate.Builder
         */
        public final Builder setTotalBytes(long totalBytes) {
            transferUpdate.setTotalBytes(totalBytes);
            return this;
        }
    }


}
