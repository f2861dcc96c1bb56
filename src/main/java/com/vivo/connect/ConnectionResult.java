/*
 * Carries the outcome of a connection attempt as an int status plus the remote device's ID, name
 * and IP address, and the local open ID, avatar link and nickname. Fields map to JSON through Gson
 * @SerializedName keys, several of which ("device_id", "device_name", "is_same_open_id",
 * "self_open_id") match the keys in ConnectionInfo. Every field has a public getter and a public
 * setter.
 */
package com.vivo.connect;

import com.google.gson.annotations.SerializedName;

/**
*连接结果
 */
public class ConnectionResult {
  /**
   * No range check is done here; a JSON object without "status" leaves the int default 0, which is
   * the same number as StatusCode.STATUS_SUCCESS.
   */
  @SerializedName("status")
  public int status;

  @SerializedName("device_id")
  public String deviceId;

  /**
   * The JSON key is "remote_ip" while the Java name is remoteIpAddress, so JSON mapping depends on
   * this annotation and not on the field name.
   */
  @SerializedName("remote_ip")
  public String remoteIpAddress;

  @SerializedName("device_name")
  public String endPointName;

  @SerializedName("is_same_open_id")
  public boolean sameOpenId;

  @SerializedName("self_open_id")
  public String selfOpenId;

  @SerializedName("self_avatar_url")
  public String selfAvatarUrl;

  @SerializedName("self_vivo_nick_name")
  public String selfVivoNickName;

  public ConnectionResult() {
  }

  /**
  *获取设备ID
  *@return设备ID
  */
  public String getDeviceId() {
    return this.deviceId;
  }

  /**
  *获取设备名称
  *@return设备名称
  */
  public String getEndPointName() {
    return this.endPointName;
  }

  /**
  *获取连接的IP地址
  *@return连接的IP地址
  */
  public String getRemoteIpAddress() {
    return this.remoteIpAddress;
  }

  /**
  *返回本地使用的头像链接
  *@return头像链接
  */
  public String getSelfAvatarUrl() {
    return this.selfAvatarUrl;
  }

  /**
  *返回本地使用的OpenId
  *@return OpenId
  */
  public String getSelfOpenId() {
    return this.selfOpenId;
  }

  /**
  *返回本地使用的昵称
  *@return本地使用的昵称
  */
  public String getSelfVivoNickName() {
    return this.selfVivoNickName;
  }

  /**
  *获取连接状态
  *@return连接状态
  */
  public int getStatus() {
    return this.status;
  }

  /**
  *返回双方使用的OpenId是否相同
  *@return双方使用的OpenId是否相同
  */
  public boolean isSameOpenId() {
    return this.sameOpenId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public void setEndPointName(String endPointName) {
    this.endPointName = endPointName;
  }

  public void setRemoteIpAddress(String remoteIpAddress) {
    this.remoteIpAddress = remoteIpAddress;
  }

  /**
  *是否相同OpenId
  *@param sameOpenId 是否相同OpenId
  */
  public void setSameOpenId(boolean sameOpenId) {
    this.sameOpenId = sameOpenId;
  }

  /**
  *设置本地头像链接
  *@param selfAvatarUrl 头像链接
  */
  public void setSelfAvatarUrl(String selfAvatarUrl) {
    this.selfAvatarUrl = selfAvatarUrl;
  }

  /**
  *设置本地OpenId
  *@param selfOpenId OpenId
  */
  public void setSelfOpenId(String selfOpenId) {
    this.selfOpenId = selfOpenId;
  }

  /**
  *设置本地昵称
  *@param selfVivoNickName 昵称
  */
  public void setSelfVivoNickName(String selfVivoNickName) {
    this.selfVivoNickName = selfVivoNickName;
  }

  public void setStatus(int status) {
    this.status = status;
  }
}
