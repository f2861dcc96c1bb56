/*
 * Plain mutable holder for one Wi-Fi scan rule; TriggerImpl copies its five fields into JSON.
 */
package com.vivo.aiengine.find.device.sdk.config;

public class WifiConfig {
    //wifi名称正则表达式
    public String SSID_regex;
    //定制信息
    public String custom_data;
    //是否允许在游戏模式下扫描
    public boolean game_mode;
    //是否为5G频段
    public boolean is5G;
    //优先级
    public int priority;
}
