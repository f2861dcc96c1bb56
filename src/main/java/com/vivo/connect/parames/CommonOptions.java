/*
 * Carries a service id, a device id and an error code, with the Gson names service_id, device_id
 * and error_code for JSON. It can be filled through its setters or through the nested Builder,
 * which starts from empty or copied fields and returns its own instance from build().
 */
package com.vivo.connect.parames;

import com.google.gson.annotations.SerializedName;

public class CommonOptions {

    @SerializedName("service_id")
    public String serviceId;

    @SerializedName("device_id")
    public String deviceId;

    /**
     * Boxed so it can stay null when no error code is set; toString then prints errorCode=null.
     */
    @SerializedName("error_code")
    public Integer errorCode;

    public CommonOptions() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public static class Builder {

        public CommonOptions baseOptions;

        public Builder() {

            baseOptions = new CommonOptions();
        }

        /**
         * Copies the three fields into a new instance, so setters on this builder leave the passed
         * options unchanged.
         */
        public Builder(CommonOptions options) {

            baseOptions = new CommonOptions();

            baseOptions.serviceId = options.serviceId;
            baseOptions.deviceId = options.deviceId;
            baseOptions.errorCode = options.errorCode;
        }

        public CommonOptions build() {
            return baseOptions;
        }

        public Builder setDeviceId(String deviceId) {

            baseOptions.setDeviceId(deviceId);

            return this;
        }

        public Builder setErrorCode(Integer errorCode) {

            baseOptions.setErrorCode(errorCode);

            return this;
        }

        public Builder setServiceId(String serviceId) {

            baseOptions.setServiceId(serviceId);

            return this;
        }
    }

    @Override
    public String toString() {
        // The two ids are printed under the short labels sd and dd; the error code appears
        // unquoted.
        return "CommonOptions{" +
                "sd='" + serviceId + '\'' +
                ", dd='" + deviceId + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }
}
