package com.vivo.connect.discovery;

import androidx.annotation.IntDef;

/**
 * 广播类型的枚举表
 */
@IntDef({AdvertisingType.COMMON, AdvertisingType.CUSTOMIZED })
public @interface AdvertisingType {

  /**
   * 广播类型 普通广播
   */
  int COMMON = 0;
  /**
   * 广播类型 定制化广播
   */
  int CUSTOMIZED = 1;
}
