/*
 * Collects the settings for one advertising request: interval, timeout, channel, advertising type
 * with optional custom bytes, device type, connection strategy and a few flags. Fields are public
 * and annotated for Gson, so the object converts to JSON under keys such as "advertise_interval"
 * and "time_out". The nested Builder creates an instance, and its setters check the interval
 * range, that the timeout is not negative and the custom-data size before writing. The outer
 * class's own setters are private, so other classes get these checks only through the Builder,
 * although the public fields can still be written directly.
 */
package com.vivo.connect.discovery;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.vivo.connect.utils.Preconditions;

import java.util.Arrays;

/**
*广播参数类
 */
public final class AdvertiseOptions {
  @SerializedName("customized_data")
  public byte[] customizedData;

  /**
   * The default of 1600 lies inside the 160 to 0xFFFFFF (16777215) range that
   * Builder.setAdvertiseInterval checks. This class does not state the unit.
   */
  @SerializedName("advertise_interval")
  public int advertiseInterval = 1600;

  @SerializedName("need_wake_up")
  public boolean needWakeUp = false;

  /**
   * Starts as COMMON, so customizedData may stay null. Within the Builder it changes only through
   * setCustomizedData, which sets the type and the data together.
   */
  @AdvertisingType
  @SerializedName("advertise_type")
  public int advertiseType = AdvertisingType.COMMON;

  @SerializedName("device_type")
  public int deviceType;

  /**
   * Defaults to DEFAULT_TIME_OUT; the Builder accepts zero and rejects negative values.
   */
  @SerializedName("time_out")
  public long advertiseTimeOut = DEFAULT_TIME_OUT;

  @SerializedName("pcCustomizedData")
  public String pcCustomizedData;
  /**
   * screen off advertise enable
   */
  @SerializedName("screen_off_enable")
  public boolean screenOffEnable;

  /**
   * Defaults to Channel.BLE_ONLY, which is 0.
   */
  @Channel
  @SerializedName("advertise_channel")
  public int advertiseChannel = Channel.BLE_ONLY;

  /**
   * Has no initializer, so a strategy that is never set stays 0.
   */
  @Strategy
  @SerializedName("strategy")
  public int strategy;

  /**
   * 15 * 60 * 1000L evaluates to 900000, and the L suffix makes the result a long.
   */
  public static final long DEFAULT_TIME_OUT = 15 * 60 * 1000L;
  public static final String TAG = "AdvertiseOptionsTAG";

  /**
   * This key and "pcCustomizedData" are camelCase in the JSON, unlike the snake_case keys
   * elsewhere in this class, so the wire names match the Java field names exactly.
   */
  @SerializedName("changeData")
  public boolean changeData = false;

  public final boolean getChangeData() {
    return changeData;
  }

  public final void setChangeData(boolean changeData){
    this.changeData = changeData;
  }  

  public final String getPcCustomizedData() {
      return this.pcCustomizedData;
  }

  public final void setPcCustomizedData(String pcCustomizedData) {
      this.pcCustomizedData = pcCustomizedData;
  }

  /**
   * Max customized data size.
   */
  public static final int MAX_CUSTOMIZED_DATA_SIZE = 16;

  public AdvertiseOptions() {
  }

  @Channel
  public final int getAdvertiseChannel() {
      return this.advertiseChannel;
  }

  public final int getAdvertiseInterval() {
      return this.advertiseInterval;
  }

  public final long getAdvertiseTimeOut() {
      return this.advertiseTimeOut;
  }

  /**
   * 获取广播类型
   * <p>
   * 见{@link AdvertisingType} 中的定义
   * getter
   *
   * @return advertise type
   * @see com.vivo.connect.discovery.AdvertisingType
   */
  @AdvertisingType
  public final int getAdvertiseType() {
      return this.advertiseType;
  }

  /**
   * Gets customized data.
   *
   * @return the customized data
   */
  public final byte[] getCustomizedData() {
      return this.customizedData;
  }

  /**
   * Gets device type.
   *
   * @return the device type
   */
  public final int getDeviceType() {
      return this.deviceType;
  }

  public final boolean isNeedWakeUp() {
      return this.needWakeUp;
  }

  /**
   * 返回是否灭屏广播
   * <p>
   * getter
   * <p>
   *
   * @return screen off
   */
  public final boolean isScreenOffEnable() {
      return this.screenOffEnable;
  }

  @Strategy
  public final int getStrategy() {
      return this.strategy;
  }

  private void setAdvertiseType(int advertiseType) {
      this.advertiseType = advertiseType;
  }

  private void setDeviceType(int deviceType) {
      this.deviceType = deviceType;
  }

  private void setStrategy(int strategy) {
      this.strategy = strategy;
  }

  private void setAdvertiseInterval(int advertiseInterval) {
      this.advertiseInterval = advertiseInterval;
  }

  private void setScreenOffEnable(boolean screenOffEnable) {
      this.screenOffEnable = screenOffEnable;
  }

  private void setNeedWakeUp(boolean needWakeUp) {
      this.needWakeUp = needWakeUp;
  }

  private void setCustomizedData(byte[] customizedData) {
      this.customizedData = customizedData;
  }

  private void setAdvertiseChannel(int advertiseChannel) {
      this.advertiseChannel = advertiseChannel;
  }

  @Override
  public final String toString() {
      int strategyValue = this.strategy;
      int deviceTypeValue = this.deviceType;
      int intervalValue = this.advertiseInterval;
      boolean wakeUpValue = this.needWakeUp;
      int typeValue = this.advertiseType;
      // Arrays.toString returns "null" for a null array and text such as "[1, 2]" otherwise, so
      // building the string does not throw when there is no custom data.
      String customizedDataText = Arrays.toString(this.customizedData);
      long timeOutValue = this.advertiseTimeOut;
      boolean screenOffValue = this.screenOffEnable;
      int channelValue = this.advertiseChannel;
      String pcDataText = this.pcCustomizedData;
      boolean changeDataValue = this.changeData;
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("AdvertiseOptions{strategy=");
      stringBuilder.append(strategyValue);
      stringBuilder.append(", deviceType=");
      stringBuilder.append(deviceTypeValue);
      stringBuilder.append(", advertiseInterval=");
      stringBuilder.append(intervalValue);
      stringBuilder.append(", needWakeUp=");
      stringBuilder.append(wakeUpValue);
      stringBuilder.append(", advertiseType=");
      stringBuilder.append(typeValue);
      stringBuilder.append(", customizedData=");
      stringBuilder.append(customizedDataText);
      stringBuilder.append(", advertiseTimeOut=");
      stringBuilder.append(timeOutValue);
      stringBuilder.append(", screenOffEnable=");
      stringBuilder.append(screenOffValue);
      stringBuilder.append(", advertiseChannel=");
      stringBuilder.append(channelValue);
      stringBuilder.append(", pcCustomizedData=");
      stringBuilder.append(pcDataText);
      stringBuilder.append(", pcCustomizedData=");
      stringBuilder.append(changeDataValue);
      stringBuilder.append("}");
      return stringBuilder.toString();
  }

  /**
   * Builder for {@link AdvertiseOptions}
   */
  public static final class Builder {
      /**
       * The builder writes straight into this one instance. The field is public, so code that
       * holds the builder can also reach the options directly.
       */
      public AdvertiseOptions advertiseOptions;

      /**
       * Instantiates a new Builder.
       */
      public Builder() {
          this.advertiseOptions = new AdvertiseOptions();
      }

      /**
       * Instantiates a new Builder.
       *
       * @param advertiseOptions the advertise options
       */
      public Builder(@NonNull AdvertiseOptions advertiseOptions) {
          // Copies every field of the source into a new instance. Device type and strategy go
          // through this Builder's setters and the rest by direct assignment, and nothing is
          // checked again.
          this.advertiseOptions = new AdvertiseOptions();
          setDeviceType(advertiseOptions.getDeviceType());
          setStrategy(advertiseOptions.getStrategy());
          this.advertiseOptions.advertiseInterval = advertiseOptions.advertiseInterval;
          this.advertiseOptions.needWakeUp = advertiseOptions.needWakeUp;
          this.advertiseOptions.advertiseType = advertiseOptions.advertiseType;
          // Only the array reference is copied, so the copy and the source share one byte array
          // and a change to its contents shows in both.
          this.advertiseOptions.customizedData = advertiseOptions.customizedData;
          this.advertiseOptions.advertiseTimeOut = advertiseOptions.advertiseTimeOut;
          this.advertiseOptions.pcCustomizedData = advertiseOptions.pcCustomizedData;
          this.advertiseOptions.screenOffEnable = advertiseOptions.screenOffEnable;
          this.advertiseOptions.advertiseChannel = advertiseOptions.advertiseChannel;
          this.advertiseOptions.changeData = advertiseOptions.changeData;
      }

      /**
       * to create AdvertiseOptions
       *
       * @return advertise options
       */
      public final AdvertiseOptions build() {
          // Returns the builder's own instance rather than a copy, so setter calls made on the
          // builder after build() still change the returned object.
          return this.advertiseOptions;
      }

      /**
       * Broadcast to designated transmission channels
       * <p>
       * 见Channel中定义
       * setter
       *
       * @param channel 广播信道
       * @return builder builder
       * @see Channel
       */
      public final Builder setAdvertiseChannel(@Channel int channel) {
          this.advertiseOptions.setAdvertiseChannel(channel);
          return this;
      }

      /**
       * 设置广播间隔
       * setter
       *
       * @param interval 广播间隔
       * @return builder builder
       * @exception IllegalArgumentException 如果广播间隔小于160或大于0xFFFFFF
       */
      public final Builder setAdvertiseInterval(int interval) {
          // The range check runs before the write, so a value outside the range leaves the
          // previous interval in place.
          Preconditions.checkArgumentInRange(interval, 160, 0xFFFFFF, "Advertise interval");
          this.advertiseOptions.setAdvertiseInterval(interval);
          return this;
      }

      /**
       * 设置广播超时时长
       * <p>
       * setter
       *
       * @param advertiseTimeOut 广播超时时长
       * @return builder builder
       */
      public final Builder setAdvertiseTimeOut(long advertiseTimeOut) {
          // Zero passes the check and only a negative value is refused; when it is refused, the
          // stored timeout stays unchanged.
          Preconditions.checkArgument(advertiseTimeOut >= 0L, "Time out value should not be negative.");
          this.advertiseOptions.advertiseTimeOut = advertiseTimeOut;
          return this;
      }

      /**
       * 设置广播类型和自定义数据
       * <p>
       * setter
       * <p>
       * 见AdvertisingType
       *
       * @param advertisingType 广播类型
       * @param customizedData  自定义数据
       * @return builder builder
       * @exception IllegalArgumentException 当广播类型为自定义，且自定义数据为空、空数组或超过16字节，报此异常
       * @see com.vivo.connect.discovery.AdvertisingType
       */
      public final Builder setCustomizedData(@AdvertisingType int advertisingType, byte[] customizedData) {
          // The size rules apply only to CUSTOMIZED. For COMMON, any array is stored as given,
          // including null or one longer than 16 bytes.
          if (advertisingType == AdvertisingType.CUSTOMIZED) {
              if (customizedData == null || customizedData.length == 0) {
                  throw new IllegalArgumentException("customized data cannot be empty when advertising type is customized");
              }

              // The limit is MAX_CUSTOMIZED_DATA_SIZE (16): a 16-byte array is accepted and a
              // 17-byte one throws.
              if (customizedData.length > MAX_CUSTOMIZED_DATA_SIZE) {
                  throw new IllegalArgumentException("Custom data cannot exceed 16 bytes");
              }
          }
          // Both throws come before these writes, so a failed call leaves type and data as they
          // were, and a successful call replaces both together.
          this.advertiseOptions.advertiseType = advertisingType;
          this.advertiseOptions.customizedData = customizedData;
          return this;
      }

      /**
       * 发起方是个什么设备
       * <p>
       * setter
       *
       * @param deviceType 设备类型
       * @return builder builder
       * @see com.vivo.connect.discovery.DeviceType
       */
      public final Builder setDeviceType(int deviceType) {
          // Takes any int without checking it against DeviceType.
          this.advertiseOptions.deviceType = deviceType;
          return this;
      }

      /**
       * 设置是否需要唤醒
       * @param wakeUp 是否需要唤醒
       */
      public final Builder setNeedWakeUp(boolean wakeUp) {
          this.advertiseOptions.needWakeUp = wakeUp;
          return this;
      }

      /**
       * screen off advertise
       * @param offEnable 是否灭屏广播
       */
      public final Builder setScreenOffEnable(boolean offEnable) {
          this.advertiseOptions.setScreenOffEnable(offEnable);
          return this;
      }

      /**
       * 连接策略
       * <p>
       * setter
       *
       * @param strategy 连接策略
       * @return builder builder
       * @see Strategy
       */
      public final Builder setStrategy(@Strategy int strategy) {
          // Stored without any range check.
          this.advertiseOptions.strategy = strategy;
          return this;
      }
  }
}
