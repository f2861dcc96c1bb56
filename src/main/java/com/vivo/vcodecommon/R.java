package com.vivo.vcodecommon;

/**
 * R类定义
 *
 */
public final class R {
}
