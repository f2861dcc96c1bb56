/*
 * Holds the settings for a device scan, with each field given a Gson name so the object maps to
 * and from JSON keys such as time_out and scan_mode. Callers either write the public fields
 * directly or go through the nested Builder, whose setters forward to the private assign methods;
 * the getters read the same fields back. Only the timeout setter checks its input.
 */
package com.vivo.connect.discovery;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.vivo.connect.utils.Preconditions;

public final class ScanOptions {

    /**
     * 15 * 60 * 1000 = 900,000, computed in int arithmetic without overflow and widened to long;
     * every new instance starts with this as timeOut.
     */
    public static final long DEFAULT_TIME_OUT = 15 * 60 * 1000;

    @SerializedName("time_out")
    public long timeOut = DEFAULT_TIME_OUT;

    @SerializedName("check_account")
    public boolean checkAccount = false;

    @SerializedName("device_type")
    public int deviceType;

    @SerializedName("scan_mode")
    public @ScanMode int scanMode;

    /**
     * Left at 0 unless set; 0 matches none of the Strategy constants, which run from MESH = 1 to
     * PTP = 3.
     */
    @SerializedName("strategy")
    public @Strategy int strategy;

    @SerializedName("scan_channel")
    public int scanChannel = 0;

    public ScanOptions() {
    }

    private void assignCheckVivoAccount(boolean checkAccount) {
        this.checkAccount = checkAccount;
    }

    private void assignDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    private void assignScanChannel(int scanChannel) {
        this.scanChannel = scanChannel;
    }

    private void assignScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    private void assignStrategy(@Strategy int strategy) {
        this.strategy = strategy;
    }

    private void assignTimeOut(long timeout) {
        this.timeOut = timeout;
    }

    public final int getScanMode() {
        return this.scanMode;
    }

    public final int getStrategy() {
        return this.strategy;
    }

    public final int getDeviceType() {
        return this.deviceType;
    }

    public final long getScanTimeOut() {
        return this.timeOut;
    }

    public final boolean isCheckVivoAccount() {
        return this.checkAccount;
    }

    public final int getScanChannel() {
        return this.scanChannel;
    }

    public static final class Builder {

        /**
         * build() returns this same object rather than a copy, so setter calls made after build()
         * still change the options already handed out.
         */
        public ScanOptions scanOptions;

        public Builder() {
            scanOptions = new ScanOptions();
        }

        public final Builder setCheckVivoAccount(boolean checkAccount) {
            scanOptions.assignCheckVivoAccount(checkAccount);
            return this;
        }

        public final Builder setDeviceType(int devicdeType) {
            scanOptions.assignDeviceType(devicdeType);
            return this;
        }

        public final Builder setScanChannel(int scanChannel) {
            scanOptions.assignScanChannel(scanChannel);
            return this;
        }

        public final Builder setScanMode(@ScanMode int scanMode) {
            scanOptions.assignScanMode(scanMode);
            return this;
        }

        public final Builder setStrategy(@Strategy int strategy) {
            scanOptions.assignStrategy(strategy);
            return this;
        }

        public final Builder setScanTimeOut(long timeout) {
            // Negative timeouts fail this check before anything is stored; zero passes it.
            Preconditions.checkArgument(timeout >= 0, "Time out value should not be negative.");
            scanOptions.assignTimeOut(timeout);
            return this;
        }

        /**
         * Copies all six fields of the given options into a fresh instance, so later setter calls
         * on this builder leave the source object unchanged.
         */
        public Builder(@NonNull ScanOptions scanOptions) {
            this.scanOptions = new ScanOptions();
            this.scanOptions.assignStrategy(scanOptions.getStrategy());
            this.scanOptions.assignDeviceType(scanOptions.getDeviceType());
            this.scanOptions.assignScanMode(scanOptions.getScanMode());
            this.scanOptions.assignCheckVivoAccount(scanOptions.isCheckVivoAccount());
            this.scanOptions.assignTimeOut(scanOptions.getScanTimeOut());
            this.scanOptions.assignScanChannel(scanOptions.getScanChannel());
        }

        public final ScanOptions build() {
            return this.scanOptions;
        }
    }

}
