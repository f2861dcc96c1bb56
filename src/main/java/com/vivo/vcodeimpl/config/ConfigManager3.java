/*
 * Looks up overridable configuration strings in system settings. It returns the caller's default
 * unless overriding was switched on at init and the setting holds a non-empty value.
 */
package com.vivo.vcodeimpl.config;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemSettingUtils;
import com.vivo.vcodecommon.logcat.LogUtil;

/**
 * 可覆盖的配置项(如上报、规则、文件服务的域名)，从系统设置(Settings.System)中读取，
 * 例如 adb shell settings put system com.vivo.vcode_config_key 127.0.0.1:8443
 */
public final class ConfigManager3 {
    private static final String TAG = RuleUtil.genTag(ConfigManager3.class);

    private ContentResolver mResolver;
    private boolean mOverrideEnabled;

    private ConfigManager3() {
    }

    private static class Holder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, and class
         * initialization makes that creation thread-safe.
         */
        private static final ConfigManager3 INSTANCE = new ConfigManager3();
    }

    public static ConfigManager3 getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * @param overrideEnabled 是否读取设置中的覆盖值
     */
    public void init(Context context, boolean overrideEnabled) {
        // Must run before getString for overrides to apply; until then the flag is false and
        // defaults are returned.
        mResolver = context == null ? null : context.getContentResolver();
        mOverrideEnabled = overrideEnabled;
    }

    /**
     * @param key          配置项
     * @param defaultValue 没有覆盖值时返回
     * @param pkg          配置项所属的组件
     */
    public String getString(String key, String defaultValue, String pkg) {
        if (!mOverrideEnabled) {
            return defaultValue;
        }
        String value = SystemSettingUtils.getString(mResolver, key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // Only an actual override is logged, tagged with the component that asked.
        LogUtil.i(TAG, pkg + " " + key + " = " + value);
        return value;
    }
}
