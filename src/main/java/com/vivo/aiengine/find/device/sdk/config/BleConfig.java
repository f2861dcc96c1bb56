package com.vivo.aiengine.find.device.sdk.config;

import org.json.JSONObject;

/**
 * One BLE filter entry. addBleScanConfig fails the whole list if both uuid and manufacturerID are
 * empty. manufacturerData is sent only when uuid is empty.
 */
public class BleConfig {
    //蓝牙uuid
    public String uuid;
    //厂商id
    public String manufacturerID;
    //厂商数据
    public JSONObject manufacturerData;
    //厂商数据参数
    public byte [] manufacturerDataArg;
    //厂商掩码参数
    public byte [] manufacturerMaskArg;
    //name正则表达式
    public String name_regex;
    //蓝牙mac地址
    public String mac;
    //定制信息
    public String custom_data;
    //是否在锁屏情况下触发扫描 true 只有在锁屏或灭屏情况下触发
    public boolean screen_off_enable;
    //true 任何时候都允许扫描，false 只有在时间范围之内允许扫描
    public boolean ignore_time;
    //是否允许在游戏模式下扫描
    public boolean game_mode;
    //支持的最低rssi值
    public int min_rssi;
    //是否包含已经连接上的蓝牙设备
    public boolean include_connected;
    //是否支持亮屏扫描
    public boolean keyguardScan;
    //优先级
    public int priority;
}
