/*
 * Describes one device found by a scan: MAC address, device ID, name and type, service ID, remote
 * IP, custom advertising bytes, avatar links, nickname, account and open ID. Fields are public and
 * mapped to JSON keys by Gson, so a scan result can be read from a JSON object directly, and code
 * that builds one by hand uses ScanInfoBuilder, which reaches the setters that are private here.
 * The same-open-ID flag uses the key "is_same_openid", spelled differently from the
 * "is_same_open_id" key in the connection classes. toString masks the MAC address through
 * MaskUtils.
 */
package com.vivo.connect.discovery;

import com.google.gson.annotations.SerializedName;
import com.vivo.connect.sdk.util.MaskUtils;

import java.util.Arrays;

/**
 * 搜索到的设备信息
 */
public class ScanInfo {
  /**
  *mac 地址
  */
  @SerializedName("mac_address")
  public String macAddress;
  /**
  *设备ID
  */
  @SerializedName("device_id")
  public String deviceId;
  /**
  *设备名称
  */
  @SerializedName("device_name")
  public String deviceName;
  /**
  *设备类型
  *
  *@see com.vivo.connect.discovery.DeviceType
    */
  @SerializedName("device_type")
  public int deviceType;
  /**
  *服务ID
  */
  @SerializedName("service_id")
  public String ServiceId;
  /**
  *连接IP地址
  */
  @SerializedName("ip_address")
  public String mRemoteIp;
  /**
  *是否同一OpenId
  */
  @SerializedName("is_same_openid")
  public boolean sameOpenId;
  /**
  *自定义信息数组
  */
  @SerializedName("customized_data")
  public byte[] customizedData;

  /**
  *本地头像链接
  */
  @SerializedName("self_avatar_url")
  public String selfAvatarUrl;

  /**
  *远端头像链接
  */
  @SerializedName("remote_avatar_url")
  public String remoteAvatarUrl;

  /**
  *本地昵称
  */
  @SerializedName("self_vivo_nick_name")
  public String selfVivoNickName;

  /**
  *账号
  */
  @SerializedName("account")
  public String account;
  /**
  *open id
  */
  @SerializedName("open_id")
  public String openId;

  /**
   * The no-argument constructor leaves every field null, false or 0 until Gson, direct field
   * writes or the builder fill it.
   */
  public ScanInfo() {
  }

  /**
  *获取账号信息
  *@return账号信息
  */
  public String getAccount() {
    return this.account;
  }

  /**
  *获取customized_data 信息
  *@returncustomized_data 信息
  */
  public byte[] getCustomizedData() {
    // Returns the stored array itself, not a copy, so changes made through the result alter this
    // object.
    return this.customizedData;
  }

  /**
  * 获取device_id 信息
  *@return设备ID
  */
  public String getDeviceId() {
    return this.deviceId;
  }

  /**
  *获取设备名称
  *@return设备名称
  */
  public String getDeviceName() {
    return this.deviceName;
  }

  /**
  *获取设备类型
  *@return设备类型
  */
  public int getDeviceType() {
    return this.deviceType;
  }

  /**
  *获取mac地址
  *@return mac地址
  */
  public String getMacAddress() {
    return this.macAddress;
  }

  /**
  *获取open id
  *@return open id
  */
  public String getOpenId() {
    return this.openId;
  }

  /**
  *获取远端设备头像
  *@return远端设备头像
  */
  public String getRemoteAvatarUrl() {
    return this.remoteAvatarUrl;
  }

  /**
  * 获取远端设备ip
  *@return远端设备ip
  */
  public String getRemoteIp() {
    // Reads mRemoteIp, which Gson fills from the "ip_address" key.
    return this.mRemoteIp;
  }

  /**
  *获取本地用户头像链接
  *@return本地用户头像链接
  */
  public String getSelfAvatarUrl() {
    return this.selfAvatarUrl;
  }

  /**
  *获取本地用户昵称
  *@return本地用户昵称
  */
  public String getSelfVivoNickName() {
    return this.selfVivoNickName;
  }

  /**
  *获取服务ID
  *@return服务ID
  */
  public String getServiceId() {
    // Backed by the capitalised field ServiceId, whose JSON key is "service_id".
    return this.ServiceId;
  }

  /**
  * 返回双方 OpenId 是否一致
  *@return双方 OpenId 是否一致
  */
  public boolean isSameOpenId() {
    return this.sameOpenId;
  }

  /**
  *设置账号
  *@param account 账号
  */
  public void setAccount(String account) {
    this.account = account;
  }

  /**
   * Private setters like this one can still be called from ScanInfoBuilder, because a nested class
   * may use the private members of its enclosing class. Other classes must use the builder or the
   * public fields.
   */
  private void setCustomizedData(byte[] customizedData) {
    this.customizedData = customizedData;
  }

  /**
  *设置设备ID
  *@param deviceId 设备ID
  */
  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  private void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  private void setDeviceType(int deviceType) {
    this.deviceType = deviceType;
  }

  /**
   * This setter is public, as are the setters for account, device ID and remote IP, so these four
   * values can be changed after the object is built.
   */
  public void setMacAddress(String macAddress) {
    this.macAddress = macAddress;
  }

  private void setOpenId(String openId) {
    this.openId = openId;
  }

  private void setRemoteAvatarUrl(String remoteAvatarUrl) {
    this.remoteAvatarUrl = remoteAvatarUrl;
  }

  /**
  * 设置 remote ip
  * @param remoteIp remote ip
  */
  public void setRemoteIp(String remoteIp) {
    this.mRemoteIp = remoteIp;
  }

  private void setSameOpenId(boolean sameOpenId) {
    this.sameOpenId = sameOpenId;
  }

  private void setSelfAvatarUrl(String selfAvatarUrl) {
    this.selfAvatarUrl = selfAvatarUrl;
  }

  private void setSelfVivoNickName(String selfVivoNickName) {
    this.selfVivoNickName = selfVivoNickName;
  }

  private void setServiceId(String serviceId) {
    this.ServiceId = serviceId;
  }

  /**
  *转化为字符串表示
  *@returnString 类型的实例
  */
  @Override
  public String toString() {
    // Copies each field into a local variable, then appends them in a fixed order. mRemoteIp is
    // not part of the output.
    String deviceNameText = this.deviceName;
    String serviceIdText = this.ServiceId;
    int deviceTypeValue = this.deviceType;
    String openIdText = this.openId;
    // Only the MAC address passes through MaskUtils.maskMac. Every other value, including device
    // ID, open ID and account, is printed as stored.
    String maskedMac = MaskUtils.maskMac(this.macAddress);
    String deviceIdText = this.deviceId;
    // A null array prints as "null" rather than throwing.
    String customizedDataText = Arrays.toString(this.customizedData);
    boolean sameOpenIdValue = this.sameOpenId;
    String selfAvatarText = this.selfAvatarUrl;
    String remoteAvatarText = this.remoteAvatarUrl;
    String nickNameText = this.selfVivoNickName;
    String accountText = this.account;
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("ScanInfo{deviceName='");
    stringBuilder.append(deviceNameText);
    stringBuilder.append('\'');
    // The service ID is labelled "sd", and further on the open ID is labelled "od" and the device
    // ID "dd".
    stringBuilder.append(", sd='");
    stringBuilder.append(serviceIdText);
    stringBuilder.append('\'');
    stringBuilder.append(", deviceType=");
    stringBuilder.append(deviceTypeValue);
    stringBuilder.append(", od='");
    stringBuilder.append(openIdText);
    stringBuilder.append('\'');
    stringBuilder.append(", mac='");
    stringBuilder.append(maskedMac);
    stringBuilder.append('\'');
    stringBuilder.append(", dd='");
    stringBuilder.append(deviceIdText);
    stringBuilder.append('\'');
    stringBuilder.append(", customizedData=");
    stringBuilder.append(customizedDataText);
    stringBuilder.append(", sd:");
    stringBuilder.append(sameOpenIdValue);
    stringBuilder.append(", selfAvatar");
    stringBuilder.append(selfAvatarText);
    stringBuilder.append(", remoteAvatar=");
    stringBuilder.append(remoteAvatarText);
    stringBuilder.append(", selfVivoNickName=");
    stringBuilder.append(nickNameText);
    stringBuilder.append(", account='");
    stringBuilder.append(accountText);
    stringBuilder.append('\'');
    stringBuilder.append('}');
    return stringBuilder.toString();
  }

  /**
   * Wraps a single ScanInfo created in the constructor. Each setter writes into it and returns
   * this builder, so calls can be chained.
   */
  public static final class ScanInfoBuilder {
    public ScanInfo scanInfo;

    public ScanInfoBuilder() {
      this.scanInfo = new ScanInfo();
    }

    /**
     * Returns the same instance every time, so two build() calls give one object, and later setter
     * calls still change it.
     */
    public final ScanInfo build() {
      return this.scanInfo;
    }

    public final ScanInfoBuilder setAccount(String account) {
      this.scanInfo.setAccount(account);
      return this;
    }

    /**
     * Stores the caller's array without copying it or checking its size.
     */
    public final ScanInfoBuilder setCustomizedData(byte[] customizedData) {
      this.scanInfo.setCustomizedData(customizedData);
      return this;
    }

    public final ScanInfoBuilder setDeviceId(String deviceId) {
      this.scanInfo.setDeviceId(deviceId);
      return this;
    }

    public final ScanInfoBuilder setDeviceName(String deviceName) {
      this.scanInfo.setDeviceName(deviceName);
      return this;
    }

    public final ScanInfoBuilder setDeviceType(int deviceType) {
      this.scanInfo.setDeviceType(deviceType);
      return this;
    }

    public final ScanInfoBuilder setMacAddress(String macAddress) {
      this.scanInfo.setMacAddress(macAddress);
      return this;
    }

    public final ScanInfoBuilder setOpenId(String openId) {
      this.scanInfo.setOpenId(openId);
      return this;
    }

    public final ScanInfoBuilder setRemoteAvatarUrl(String remoteAvatarUrl) {
      this.scanInfo.setRemoteAvatarUrl(remoteAvatarUrl);
      return this;
    }

    /**
     * Calls the public setRemoteIp, which writes mRemoteIp.
     */
    public final ScanInfoBuilder setRemoteIp(String remoteIp) {
      this.scanInfo.setRemoteIp(remoteIp);
      return this;
    }

    public final ScanInfoBuilder setSameOpenId(boolean sameOpenId) {
      this.scanInfo.setSameOpenId(sameOpenId);
      return this;
    }

    public final ScanInfoBuilder setSelfAvatarUrl(String selfAvatarUrl) {
      this.scanInfo.setSelfAvatarUrl(selfAvatarUrl);
      return this;
    }

    public final ScanInfoBuilder setSelfVivoNickName(String selfVivoNickName) {
      this.scanInfo.setSelfVivoNickName(selfVivoNickName);
      return this;
    }

    public final ScanInfoBuilder setServiceId(String serviceId) {
      this.scanInfo.setServiceId(serviceId);
      return this;
    }
  }
}
