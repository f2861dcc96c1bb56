/*
 * Defines three scan-mode codes as an IntDef: passive 0, balance 1 and aggressive 2.
 */
package com.vivo.connect.discovery;

import androidx.annotation.IntDef;

/**
 * 扫描模式枚举表
 */
@IntDef({
  ScanMode.PASSIVE,
  ScanMode.BALANCE,
  ScanMode.AGGRESSIVE
})
public @interface ScanMode {
  /**
  *被动扫描模式
  */
  int PASSIVE = 0x00;
  /**
  *平衡扫描模式
  */
  int BALANCE = 0x01;
  /**
  *积极扫描模式
  */
  int AGGRESSIVE = 0x02;
}
