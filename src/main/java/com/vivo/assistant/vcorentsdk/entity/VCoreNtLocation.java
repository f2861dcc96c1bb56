package com.vivo.assistant.vcorentsdk.entity;

public interface VCoreNtLocation {

    /**
     * Flags are combined with OR, e.g. NTCENTER | STATUSBAR = 0x11 = 17, and 0 means no location.
     * Bits used are 0, 4, 8, 12, 16, 20, 24 and 28, so every combination stays a positive int.
     */
    int INVALID = 0; // 无效值

    // 通知中心
    int NTCENTER = 1 << 0;

    // 状态栏显示
    int STATUSBAR = 1 << 4;

    // 灭屏显示
    int LOCKSCREEN = 1 << 8;

    // 桌面屏显示
    int DESKTOPSCREEN = 1 << 16;

    // 夜光珠显示
    int NIGHTPEARL = 1 << 12;

    // 游戏盒子
    int GAMEBOX = 1 << 20;

    // 健康
    int HEALTH = 1 << 24;

    // 锁屏状态栏
    int LSSTATUSBAR = 1 << 28;
}
