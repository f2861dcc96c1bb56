/*
 * Two int transfer modes: BUILT_IN 0 and NONE 1.
 */
package com.vivo.connect.transfer;

/**
 * @description  设备间的传输模式，对于内置的大文件传输设置{@link #BUILT_IN}
 */
public @interface TransferMode {
    int BUILT_IN = 0;
    int NONE = 1;
}
