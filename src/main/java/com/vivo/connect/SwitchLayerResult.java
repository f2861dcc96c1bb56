package com.vivo.connect;

import com.google.gson.annotations.SerializedName;
import com.vivo.connect.transfer.DataAmount;

/**
*传输层切换的信息
 */
public class SwitchLayerResult {

  /**
   * An absent status stays 0, which equals StatusCode.STATUS_SUCCESS.
   */
  @SerializedName("status")
  public int status;

  @SerializedName("device_id")
  public String deviceId;

  /**
   * Gson ignores this annotation and writes whatever int the JSON holds.
   */
  @SerializedName("data_amount")
  @DataAmount
  public int dataAmount;

  /*Service ID*/
  @SerializedName("service_id")
  public String serviceId;

  public SwitchLayerResult() {
  }

  /**
  *获取是否需要传输的数据量
  *
  *@return { @link DataAmount 的值}
  */
  public int getDataAmount() {
    return this.dataAmount;
  }

  /**
  *获取设备ID
  *@return设备ID
  */
  public String getDeviceId() {
    return this.deviceId;
  }

  /**
  *获取连接服务ID
  *@return服务ID
  */
  public String getServiceId() {
    return this.serviceId;
  }

  /**
  *获取连接状态（请参考{ @link StatusCode#getStatusCodeString(int)}）
  *@return连接状态
  */
  public int getStatus() {
    // getStatusCodeString returns UNKNOWN STATUS for most codes, so compare against StatusCode
    // constants instead.
    return this.status;
  }

  /**
  * 设置是否需要传输的数据量
  *@param dataAmount 是否需要传输的数据量
  */
  public void setDataAmount(@DataAmount int dataAmount) {
    this.dataAmount = dataAmount;
  }

  /**
  *设置设备ID
  *@param deviceId 设备ID
  *
  */
  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  /**
  * 设置连接服务ID
  *@param serviceId 服务ID
  *
  */
  public void setServiceId(String serviceId) {
    this.serviceId = serviceId;
  }

  /**
  *设置连接状态
  *@param status 连接状态
  *
  */
  public void setStatus(int status) {
    this.status = status;
  }
}
