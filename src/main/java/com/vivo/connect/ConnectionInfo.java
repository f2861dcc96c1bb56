/*
 * Holds the details of one connection to a remote endpoint: its name, device ID, auth token,
 * avatar links, the local user's open ID and nickname, free-form extra info, and whether the
 * remote side opened the connection. Each public field carries a Gson @SerializedName, so a JSON
 * object with keys such as "device_name" or "auth_token" is read straight into the fields and
 * written back under the same keys. Callers read values through the getters. Only some fields have
 * public setters, and toString gives a one-line text form of the whole object.
 */
package com.vivo.connect;

import com.google.gson.annotations.SerializedName;

/**
*连接信息
 */
public class ConnectionInfo {
  @SerializedName("device_name")
  public String endPointName;

  @SerializedName("auth_token")
  public String authToken;

  @SerializedName("device_id")
  public String deviceId;

  @SerializedName("is_same_open_id")
  public boolean sameOpenId;

  @SerializedName("self_open_id")
  public String selfOpenId;

  @SerializedName("self_avatar_url")
  public String selfAvatarUrl;

  @SerializedName("remote_avatar_url")
  public String remoteAvatarUrl;

  @SerializedName("self_vivo_nick_name")
  public String selfVivoNickName;

  @SerializedName("extra_info")
  public String extraInfo;

  /**
   * Has only a private setter, so from other classes it changes only by a direct field write or
   * when Gson maps the "is_incoming_connection" key; its getter sits at the end of the class.
   */
  @SerializedName("is_incoming_connection")
  public boolean incomingConnection;

  public ConnectionInfo() {
  }

  /**
  *获取认证口令
  *@return认证口令
  */
  public String getAuthToken() {
    return this.authToken;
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
  *返回额外信息字段
  *@return额外信息
  */
  public String getExtraInfo() {
    return this.extraInfo;
  }

  /**
  * 返回设备头像图片链接
  *@return设备头像图片链接
  */
  public String getRemoteAvatarUrl() {
    return this.remoteAvatarUrl;
  }

  /**
  * 获取当前设备头像图片链接
  *@return图片链接
  */
  public String getSelfAvatarUrl() {
    return this.selfAvatarUrl;
  }

  /**
  *获取用户当前OpenId
  *@return open id
  */
  public String getSelfOpenId() {
    return this.selfOpenId;
  }

  /**
  *获取用户当前昵称
  *@return用户昵称
  */
  public String getSelfVivoNickName() {
    return this.selfVivoNickName;
  }

  /**
  *返回双方使用到的OpenId是否一致
  *@return双方使用到的OpenId是否一致
  */
  public boolean isSameOpenId() {
    return this.sameOpenId;
  }

  /**
   * These private setters for token, ID, name and direction cannot be called from other classes,
   * but the fields are public and can still be assigned directly.
   */
  private void setAuthToken(String authToken) {
    this.authToken = authToken;
  }

  private void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  private void setEndPointName(String endPointName) {
    this.endPointName = endPointName;
  }

  private void setIncomingConnection(boolean incomingConnection) {
    this.incomingConnection = incomingConnection;
  }

  /**
  *设置额外信息
  *@param extraInfo 额外信息
  */
  public void setExtraInfo(String extraInfo) {
    this.extraInfo = extraInfo;
  }

  /**
  *设置对端设备头像信息
  * @param remoteAvatarUrl 设备头像图片链接
  */
  public void setRemoteAvatarUrl(String remoteAvatarUrl) {
    this.remoteAvatarUrl = remoteAvatarUrl;
  }

  /**
  *设置双方是否共享同一OpenId
  *@param sameOpenId 是否共享同一OpenId
  */
  public void setSameOpenId(boolean sameOpenId) {
    this.sameOpenId = sameOpenId;
  }

  /**
  *设置当前设备头像图片链接
  *@param selfAvatarUrl 头像图片链接
  */
  public void setSelfAvatarUrl(String selfAvatarUrl) {
    this.selfAvatarUrl = selfAvatarUrl;
  }

  /**
  *设置当前用户OpenId
  *@param selfOpenId OpenId
  */
  public void setSelfOpenId(String selfOpenId) {
    this.selfOpenId = selfOpenId;
  }

  /**
  *设置当前用户昵称
  *@param selfVivoNickName 用户昵称
  */
  public void setSelfVivoNickName(String selfVivoNickName) {
    this.selfVivoNickName = selfVivoNickName;
  }

  @Override
  public String toString() {
    // Prints every field as stored, with no masking. deviceId appears under the label "dd",
    // selfOpenId under "od" and sameOpenId under "isOd". String values are wrapped in single
    // quotes, so a null shows as 'null'.
    return (
      "ConnectionInfo{authToken='"
      + this.authToken
      + '\''
      + ", endPointName='"
      + this.endPointName
      + '\''
      + ", isIncomingConnection="
      + this.incomingConnection
      + ", dd='"
      + this.deviceId
      + '\''
      + ", selfVivoNickName='"
      + this.selfVivoNickName
      + '\''
      + ", od='"
      + this.selfOpenId
      + '\''
      + ", selfAvatar='"
      + this.selfAvatarUrl
      + '\''
      + ", remoteAvatar='"
      + this.remoteAvatarUrl
      + '\''
      + ", extraInfo='"
      + this.extraInfo
      + '\''
      + ", isOd="
      + this.sameOpenId
      + '}'
    );
  }

  public boolean isIncomingConnection() {
    return this.incomingConnection;
  }
}
