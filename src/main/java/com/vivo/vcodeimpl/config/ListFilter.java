/*
 * Maps a module id to a level by its membership in three JSON-loaded lists, checked in a fixed
 * order.
 */
package com.vivo.vcodeimpl.config;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 兼容的moduleId表(assets/logsystemids.json)：按层级列出不符合命名规则的moduleId
 */
public class ListFilter {
    @SerializedName("K")
    private List<String> kernelIds;
    @SerializedName("N")
    private List<String> nativeIds;
    @SerializedName("F")
    private List<String> frameworkIds;

    /**
     * @return 模块类型 1=K, 2=N, 3=F，不在表中时为0
     */
    public int matchLevel(String moduleId) {
        // Lists absent from the JSON stay null and are skipped. An id found in several lists gets
        // the first match, so an id in both N and F returns 2.
        if (moduleId == null) {
            return 0;
        }
        if (kernelIds != null && kernelIds.contains(moduleId)) {
            return 1;
        }
        if (nativeIds != null && nativeIds.contains(moduleId)) {
            return 2;
        }
        if (frameworkIds != null && frameworkIds.contains(moduleId)) {
            return 3;
        }
        return 0;
    }

    @Override
    public String toString() {
        return "ListFilter{K=" + kernelIds + ", N=" + nativeIds + ", F=" + frameworkIds + "}";
    }
}
