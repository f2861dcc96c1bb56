/*
 * Supplies a request payload as raw bytes, so callers choose the encoding.
 */
package com.vivo.vipc.databus.interfaces;

/**
 * 需要传递的body类型,实现该接口可以实现自定义的各种存储格式
 */
public interface Body {
    byte[] data();
}
