package com.vivo.handoff.appsdk.device.cons;

/**
 * App SDK相关常量
 **/
public final class AppSdkConstants {
}
