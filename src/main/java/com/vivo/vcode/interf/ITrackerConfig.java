/*
 * Defines component setup and switches: initialization, per-component initialization from a
 * ModuleInfo, the tracker and automatic activity-duration flags, session timeout, first-launch
 * event ids and a fused check.
 */
package com.vivo.vcode.interf;

import android.content.Context;

import com.vivo.vcode.bean.ModuleInfo;

import java.util.ArrayList;

/**
 * 组件配置接口，由com.vivo.vcodeimpl.TrackerConfigImpl实现
 */
public interface ITrackerConfig {
    void init(long first, long second, Context context);

    void initByComponent(ModuleInfo moduleInfo);

    void setTrackerEnable(boolean enabled);

    boolean isTrackerEnabled();

    void setActivityDurationAutoStat(boolean enabled);

    boolean isActivityDurationAutoStatEnabled();

    long getSessionTimeoutMillis();

    void setSessionTimeoutMillis(long timeoutMillis);

    ArrayList<String> getFirstLaunchEvent();

    void setFirstLaunchEvent(ArrayList<String> eventIds);

    boolean isFused();
}
