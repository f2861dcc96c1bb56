/*
 * Static facade that asks TrackerConfigImpl for the enabled state and the module id.
 */
package com.vivo.vcode;

import androidx.annotation.Keep;

import com.vivo.vcodeimpl.TrackerConfigImpl;

/**
 * 外部调用的配置入口: 查询VCode组件(TrackerConfigImpl)的开关和本模块的moduleId
 */
@Keep
public final class TrackerConfig {

    private TrackerConfig() {
    }

    /**
     * 组件已初始化且开关打开
     */
    public static boolean isTrackerEnabled() {
        TrackerConfigImpl impl = TrackerConfigImpl.getInstance();
        // A null instance means not initialized, which reads as disabled rather than throwing.
        return impl != null && impl.isTrackerEnabled();
    }

    /**
     * AndroidManifest.xml中配置的moduleId，组件未初始化时为null
     */
    public static String getModuleId() {
        TrackerConfigImpl impl = TrackerConfigImpl.getInstance();
        return impl == null ? null : impl.getModuleId();
    }
}
