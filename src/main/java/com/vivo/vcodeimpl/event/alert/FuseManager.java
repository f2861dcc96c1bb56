/*
 * Tracks, for each module, whether it is fused and whether it is file-fused for the rest of the
 * current day. Each state lives in an in-memory map and as a day string in CommonPrefs. A module
 * counts as fused when its stored day equals DateChangeMonitor's current date. init must run
 * first, because it builds both maps from prefs and registers for day changes. After that,
 * startFusing and startFileFusing set state, and onAnotherDay clears it for each registered
 * module.
 */
package com.vivo.vcodeimpl.event.alert;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.common.MapJsonUtil;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.date.AnotherDayListener;
import com.vivo.vcodeimpl.date.DateChangeMonitor;
import com.vivo.vcodeimpl.prefs.CommonPrefs;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 熔断管理器
 * 默认为不熔断，熔断当天结束
 */
@Keep
public class FuseManager implements AnotherDayListener {
    private static final String TAG = RuleUtil.genTag(FuseManager.class);
    /**
     * Maps module id to fused flag. A missing entry reads as false.
     */
    private Map<String, Boolean> mIsFusingMap;
    /**
     * Maps module id to file-fused flag. A missing entry reads as false.
     */
    private Map<String, Boolean> mIsFileFusingMap;

    private FuseManager() {
    }

    private static class SingletonHolder {
        private static final FuseManager instance = new FuseManager();
    }

    public static FuseManager getInstance() {
        return SingletonHolder.instance;
    }

    public void init() {
        DateChangeMonitor.getInstance().register(this);
        mIsFusingMap = new ConcurrentHashMap<>();
        mIsFileFusingMap = new ConcurrentHashMap<>();

        List<String> registeredModules = ModuleIdManager.getRegisteredModuleIds();
        if (registeredModules == null || registeredModules.isEmpty()) {
            return;
        }

        for (String module : registeredModules) {
            if (RuleUtil.isLegalModuleId(module)) {
                boolean isFusing = isFusingInternal(module);
                mIsFusingMap.put(module, isFusing);

                // A module fused today is also marked file-fused in memory, though no file-fused
                // day is written to prefs for it.
                if (isFusing) {
                    mIsFileFusingMap.put(module, true);
                } else {
                    mIsFileFusingMap.put(module, isFileFusingInternal(module));
                }
            }
        }
        LogUtil.d(TAG, "FuseManager init end");
    }

    public boolean isFusing() {
        String module = ModuleIdManager.getFirstModuleId();
        // When there is no legal first module id, the answer is fused.
        if (RuleUtil.isLegalModuleId(module)) {
            return isFusing(module);
        } else {
            return true;
        }
    }

    public boolean isFusing(String moduleId) {
        String selfModuleId = ModuleIdManager.getSelfModuleId();
        // If the SDK's own module id is unknown or is the one asked about, only that entry counts.
        // Otherwise, the answer is true when either the SDK's module or the given one is fused.
        if (selfModuleId == null || selfModuleId.equals(moduleId)) {
            return MapJsonUtil.getOrDefault(mIsFusingMap, moduleId, false);
        }

        // first check sdk module id is fusing
        boolean isFusing = MapJsonUtil.getOrDefault(mIsFusingMap, selfModuleId, false);
        // then may check moduleId is fusing
        return isFusing || MapJsonUtil.getOrDefault(mIsFusingMap, moduleId, false);
    }

    public boolean isFileFusing(String moduleId) {
        return isFusing(moduleId) || MapJsonUtil.getOrDefault(mIsFileFusingMap, moduleId, false);
    }

    private boolean isFusingInternal(String moduleId) {
        String day = CommonPrefs.FusePrefs.getFusedDay(moduleId);
        if (!TextUtils.isEmpty(day)) {
            // A day stored on an earlier date no longer matches, so a stale entry reads as not
            // fused without being deleted.
            return day.equals(DateChangeMonitor.getInstance().getCurrentDate());
        } else {
            return false;
        }
    }

    private boolean isFileFusingInternal(String moduleId) {
        String day = CommonPrefs.FusePrefs.getFileFusedDay(moduleId);
        if (!TextUtils.isEmpty(day)) {
            return day.equals(DateChangeMonitor.getInstance().getCurrentDate());
        } else {
            return false;
        }
    }

    private void setFusingInternal(String moduleId, boolean isFusing) {
        // 重复设置不处理
        if (MapJsonUtil.getOrDefault(mIsFusingMap, moduleId, false) != isFusing) {
            LogUtil.i(TAG, "set fuse state: " + isFusing);
            mIsFusingMap.put(moduleId, isFusing);
            CommonPrefs.FusePrefs.setFusedDay(moduleId, DateChangeMonitor.getInstance().getCurrentDate(), isFusing);
        }
    }

    private void setFileFusingInternal(String moduleId, boolean isFusing) {
        // 重复设置不处理
        if (MapJsonUtil.getOrDefault(mIsFileFusingMap, moduleId, false) != isFusing) {
            LogUtil.i(TAG, "set file fuse state: " + isFusing);
            mIsFileFusingMap.put(moduleId, isFusing);
            CommonPrefs.FusePrefs.setFileFusedDay(moduleId, DateChangeMonitor.getInstance().getCurrentDate(), isFusing);
        }
    }

    public void startFusing(String moduleId) {
        // The check reads the persisted day, while setFusingInternal compares against the map.
        if (!isFusingInternal(moduleId)) {
            // 设置熔断
            setFusingInternal(moduleId, true);
            LogUtil.w(TAG, "start fusing " + moduleId);
        } else {
            LogUtil.w(TAG, moduleId + " fusing has triggered");
        }
    }

    public void startFileFusing(String moduleId) {
        if (!isFileFusingInternal(moduleId)) {
            // 设置熔断
            setFileFusingInternal(moduleId, true);
            LogUtil.w(TAG, "start file fusing " + moduleId);
        } else {
            LogUtil.w(TAG, moduleId + " file fusing has triggered");
        }
    }

    @Override
    public void onAnotherDay(String day) {
        // 日期变更时停止任何熔断
        LogUtil.i(TAG, "stop fusing on " + day);

        List<String> registeredModules = ModuleIdManager.getRegisteredModuleIds();
        if (registeredModules == null || registeredModules.isEmpty()) {
            return;
        }

        // Modules that are not registered keep their map entries and prefs keys.
        for (String module : registeredModules) {
            setFusingInternal(module, false);
            setFileFusingInternal(module, false);
        }
    }
}
