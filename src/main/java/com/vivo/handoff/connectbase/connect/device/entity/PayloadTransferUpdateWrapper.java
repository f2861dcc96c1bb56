/*
 * Decorates a PayloadTransferUpdate with a transfer-type tag. The four progress getters delegate
 * to the wrapped update, and getTransferType returns the tag given at construction. The
 * constructor does not check the tag against the three constants.
 */
package com.vivo.handoff.connectbase.connect.device.entity;

import com.vivo.connect.transfer.PayloadTransferUpdate;

public class PayloadTransferUpdateWrapper extends PayloadTransferUpdate {
	public static final int TRANSFER_WRITE = 0xA1;
	public static final int TRANSFER_READ = 0xA2;
	public static final int TRANSFER_UNKNOW = 0xA3;
	public final PayloadTransferUpdate payloadTransferUpdate;
	public final int transferType;
	
	/**
	 * The wrapped update must not be null, because each overridden getter dereferences it. Methods
	 * not overridden here, such as getExtraInfo, read this object's own inherited state, not the
	 * wrapped update's.
	 */
	public PayloadTransferUpdateWrapper(PayloadTransferUpdate payloadTransferUpdate, int transferType) {
		this.transferType = transferType;
		this.payloadTransferUpdate = payloadTransferUpdate;
	}
	
	@Override
	public long getBytesTransferred() {
		return payloadTransferUpdate.getBytesTransferred();
	}
	
	@Override
	public long getPayloadId() {
		return payloadTransferUpdate.getPayloadId();
	}
	
	@Override
	public int getStatus() {
		return payloadTransferUpdate.getStatus();
	}
	
	@Override
	public long getTotalBytes() {
		return payloadTransferUpdate.getTotalBytes();
	}
	
	public int getTransferType() {
		return transferType;
	}
	
	@Override
	public String toString() {
		return "PayloadTransferUpdateWrapper{" + "mTransferType=" + transferType + ", mPayloadTransferUpdate=" + payloadTransferUpdate + '}';
	}
}
