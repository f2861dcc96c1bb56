/*
 * Lists the channel codes 0 to 4 for advertising and scanning: BLE only, WLAN only, both together,
 * P2P and NFC. SOURCE retention keeps the annotation for compile-time checks only.
 */
package com.vivo.connect.discovery;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
*广播，扫描信道的枚举表
 */
@IntDef({
  Channel.BLE_ONLY,
  Channel.WLAN_ONLY,
  Channel.BLE_AND_WLAN,
  Channel.P2P,
  Channel.NFC
})
@Retention(RetentionPolicy.SOURCE)
public @interface Channel {

  /**
  *蓝牙信道
  */
  int BLE_ONLY = 0x00;
  /**
  *Wlan信道
  */
  int WLAN_ONLY = 0x01;
  /**
  *双模信道
  */
  int BLE_AND_WLAN = 0x02;

  /**
  *P2P
  */
  int P2P = 0x03;
  /**
  *NFC
  */
  int NFC = 0x04;
}
