/*
 * Lists the device-type codes 0 to 5 (phone, pad, smart device, printer, PC, other) as an IntDef.
 * AdvertiseOptions and ScanInfo store these as plain ints without checking them.
 */
package com.vivo.connect.discovery;

import androidx.annotation.IntDef;

/**
 * 设备类型
 */
@IntDef({
  DeviceType.TYPE_PHONE,
  DeviceType.TYPE_PAD,
  DeviceType.TYPE_SMART,
  DeviceType.TYPE_PRINTER,
  DeviceType.TYPE_PC,
  DeviceType.TYPE_OTHER
})
public @interface DeviceType {

  /**
   * 设备类型，手机
   */
  int TYPE_PHONE = 0x00;
  /**
   * 设备类型，平板
   */
  int TYPE_PAD = 0x01;
  /**
   * 设备类型，智能设备
   */
  int TYPE_SMART = 0x02;
  /**
   * 设备类型，打印设备
   */
  int TYPE_PRINTER = 0x03;
  /**
   * 设备类型，电脑
   */
  int TYPE_PC = 0x04;
  /**
   * 设备类型，其他
   */
  int TYPE_OTHER = 0x05;
}
