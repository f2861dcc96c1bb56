/*
 * A Gson-serializable record of one module's id and the ids of those events whose post switch is
 * enabled, as written by ModuleConfigManager.
 */
package com.vivo.vcodeimpl.config.cache;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.config.ModuleConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 【云控配置模块】
 *     模块的云控配置快照
 */
public class ModuleSnapshot {
    /**
     * These JSON keys ("events", "mid") are the field names that appear in the written config
     * file.
     */
    @SerializedName("events")
    private List<String> eventNames = new ArrayList<>();
    @SerializedName("mid")
    private String moduleId;

    /**
     * The no-argument constructor lets Gson build instances, and the field initializer keeps the
     * event list non-null.
     */
    public ModuleSnapshot() {
    }

    /**
     * A null event list leaves the list empty, so it serializes as []. With three events of which
     * only one has the post switch on, the snapshot lists just that one id.
     */
    public ModuleSnapshot(@NonNull ModuleConfig config) {
        this();
        this.moduleId = config.getModuleId();
        List<ModuleConfig.EventConfig> events = config.getEventConfigs();
        if (events == null) {
            return;
        }
        for (ModuleConfig.EventConfig ev : events) {
            if (ev.isPostSwitchEnabled()) {
                this.eventNames.add(ev.getEventId());
            }
        }
    }
}
