/*
 * Keeps the in-process registry of tracker modules: a map from module id to ModuleInfo plus two
 * ordered id lists, one for the three special ids and one for all others. init fills it from the
 * host app's own module info and, only inside one hard-coded host package, from a bundled list,
 * built-in infos and a compat id table read from assets. getModuleType turns an id into a small
 * type code that typeToName renders as a letter. The lists are guarded by LOCK, while the map is a
 * ConcurrentHashMap read without it.
 */
package com.vivo.vcodeimpl.core;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.ModuleUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.GsonUtils;
import com.vivo.vcodeimpl.config.ListFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * moduleId管理类
 */
public class ModuleIdManager {

    private static final String TAG = RuleUtil.genTag("ModuleIdManager");

    private static final Object LOCK = new Object();

    /**
     * Last write wins here: a second ModuleInfo with the same id replaces the first, while the id
     * lists keep the first position.
     */
    private static Map<String, ModuleInfo> moduleInfoMap = new ConcurrentHashMap<>();
    /**
     * 注册的moduleId列表
     */
    private static List<String> registeredModuleIds = new ArrayList<>(1);
    /**
     * 特殊的moduleId，K-----1, F-----1, N-----1
     */
    private static List<String> specialModuleIds = new ArrayList<>(3);

    private static ModuleInfo selfModuleInfo;
    /**
     * 兼容moduleId的映射表
     */
    private static ListFilter compatIdMapper;

    public static void init() {
        loadModules();
        loadCompatModuleIds();
        LogUtil.d(TAG, "ModuleIdManager init");
    }

    public static void addModule(ModuleInfo moduleInfo) {
        if (moduleInfo == null) {
            return;
        }
        LogUtil.d(TAG, " addModule " + moduleInfo);
        String moduleId = moduleInfo.getModuleId();

        // Null or illegal ids are dropped before any state changes, so the lists and map only hold
        // ids that pass RuleUtil.isLegalModuleId.
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.d(TAG, "add module, illegal moduleId " + moduleId);
            return;
        }

        synchronized (LOCK) {
            // Special ids are kept out of registeredModuleIds, so getRegisteredModuleIds and
            // getFirstModuleId never return them; repeats are skipped.
            if (isSpecialModuleId(moduleId)) {
                if (!specialModuleIds.contains(moduleId)) {
                    specialModuleIds.add(moduleId);
                }
            } else {
                if (!registeredModuleIds.contains(moduleId)) {
                    registeredModuleIds.add(moduleId);
                }
            }
        }
        moduleInfoMap.put(moduleId, moduleInfo);
    }

    public static List<String> getRegisteredModuleIds() {
        synchronized (LOCK) {
            // Returns a read-only snapshot copied under LOCK, so later registrations do not show
            // up in it.
            return Collections.unmodifiableList(new ArrayList<>(registeredModuleIds));
        }
    }

    public static String getSelfModuleId() {
        return selfModuleInfo == null ? null : selfModuleInfo.getModuleId();
    }

    /**
     * Prefers the host's own module; otherwise it returns the earliest registered non-special id,
     * or null when there is none.
     */
    public static String getFirstModuleId() {
        if (selfModuleInfo != null) {
            return selfModuleInfo.getModuleId();
        }
        synchronized (LOCK) {
            if (registeredModuleIds.size() > 0) {
                return registeredModuleIds.get(0);
            }
            return null;
        }
    }

    public static ModuleInfo getModuleInfo(String moduleId) {
        if (moduleId == null) {
            return null;
        }
        return moduleInfoMap.get(moduleId);
    }

    /**
     * loadModuleInfo calls addModule, which takes LOCK again; Java monitors are reentrant, so this
     * does not deadlock, and concurrent callers cannot both build an info for the same id.
     */
    public static ModuleInfo getOrLoadModuleInfo(String moduleId) {
        synchronized (LOCK) {
            ModuleInfo moduleInfo = moduleInfoMap.get(moduleId);
            if (moduleInfo == null) {
                moduleInfo = loadModuleInfo(moduleId);
            }
            return moduleInfo;
        }
    }

    /**
     * aie的配置文件中缺少模块信息才会触发这里的逻辑
     */
    private static ModuleInfo loadModuleInfo(String moduleId) {
        // Outside the one host package there is no fallback, and unknown ids stay unknown.
        if (!"com.vivo.aiengine".equals(TrackerConfigImpl.getInstance().getContext().getPackageName())) {
            return null;
        }
        LogUtil.e(TAG, "aie may init module config error! maybe manually add moduleInfo " + moduleId);

        // The id is not in the map here, so getModuleType classifies it by its first letter or the
        // compat table; for example, an id starting with N yields 2, which picks
        // getNTInitModuleInfo. Codes 4, 5 and 0 return null.
        int moduleType = getModuleType(moduleId);
        ModuleInfo moduleInfo = null;
        switch (moduleType) {
            case 2:
                moduleInfo = ModuleUtil.getNTInitModuleInfo();
                break;
            case 3:
                moduleInfo = ModuleUtil.getFWInitModuleInfo();
                break;
            case 1:
                moduleInfo = ModuleUtil.getKNInitModuleInfo();
                break;
            default:
                LogUtil.e(TAG, "not support yet " + moduleId);
                break;
        }
        if (moduleInfo != null) {
            moduleInfo.setModuleId(moduleId);
            addModule(moduleInfo);
        }
        return moduleInfo;
    }

    private static void loadModules() {
        Context context = TrackerConfigImpl.getInstance().getContext();

        // The self module is loaded first; without it nothing else is registered, even inside the
        // host package.
        loadSelfModuleId();

        if (selfModuleInfo == null) {
            return;
        }

        if (!"com.vivo.aiengine".equals(context.getPackageName())) {
            return;
        }

        List<ModuleInfo> moduleInfoList = ModuleUtil.loadNoNetModuleList(context);
        if (moduleInfoList != null && moduleInfoList.size() != 0) {
            ModuleInfo moduleInfo;
            for (ModuleInfo it : moduleInfoList) {
                if (it == null) {
                    continue;
                }
                moduleInfo = it;
                LogUtil.d(TAG, "moduleInfo = " + moduleInfo);
                ModuleIdManager.addModule(moduleInfo);
            }
        }

        // These are added after the bundled list, so with last-write-wins they replace any list
        // entry that has the same id.
        addModule(ModuleUtil.getFWInitModuleInfo());
        addModule(ModuleUtil.getNTInitModuleInfo());
        addModule(ModuleUtil.getKNInitModuleInfo());
    }

    private static void loadSelfModuleId() {
        LogUtil.d(TAG, "loadSelfModuleId");
        Context context = TrackerConfigImpl.getInstance().getContext();
        ModuleInfo moduleInfo = ModuleUtil.getMyModuleInfo(context);
        LogUtil.d(TAG, "moduleInfo = " + moduleInfo);
        if (moduleInfo != null && RuleUtil.isLegalModuleId(moduleInfo.getModuleId())) {
            selfModuleInfo = moduleInfo;
            ModuleIdManager.addModule(selfModuleInfo);
            LogUtil.d(TAG, "load self module success! " + selfModuleInfo);
        } else {
            LogUtil.i(TAG, "has no module meta-data!!!");
        }
    }

    /**
     * 是否是特殊的模块
     */
    public static boolean isSpecialModuleId(String moduleId) {
        if ("F-----1".equals(moduleId)
                || "K-----1".equals(moduleId)
                || "N-----1".equals(moduleId)) {
            return true;
        }
        return false;
    }

    public static List<String> getSpecialModuleIds() {
        synchronized (LOCK) {
            // Unlike getRegisteredModuleIds, this wraps the live list rather than a copy, so ids
            // added later become visible through the returned view.
            return Collections.unmodifiableList(specialModuleIds);
        }
    }

    /**
     * ModuleInfo的type：3=F, 4=N, 5=K
     */
    public static ModuleInfo getModuleInfoByType(int moduleType) {
        // Takes ModuleInfo type codes, not getModuleType's: N is 4 here but 2 there, and K is 5
        // here but 1 there; other values give null.
        switch (moduleType) {
            case 3:
                return moduleInfoMap.get("F-----1");
            case 5:
                return moduleInfoMap.get("K-----1");
            case 4:
                return moduleInfoMap.get("N-----1");
        }
        return null;
    }

    /**
     * 返回的模块类型：1=K, 2=N, 3=F, 4=A, 5=S，无效时为0
     */
    public static int getModuleType(String moduleId) {
        // Precedence is the stored info's type, then the first letter, then the compat table, then
        // a numeric id. For example, a K id whose stored info has type 4 returns 2, and a stored
        // type other than 3, 4 or 5 falls through to the id checks.
        ModuleInfo moduleInfo = getModuleInfo(moduleId);
        if (moduleInfo != null) {
            // ModuleInfo的type与返回的模块类型编号不同
            int type = moduleInfo.getType();
            if (type == 3) {
                return 3;
            } else if (type == 4) {
                return 2;
            } else if (type == 5) {
                return 1;
            }
        }

        if (RuleUtil.isLegalModuleId(moduleId)) {
            char c = moduleId.charAt(0);
            if (c == 'A') {
                return 4;
            } else if (c == 'S') {
                return 5;
            } else if (c == 'K') {
                return 1;
            } else if (c == 'N') {
                return 2;
            } else if (c == 'F') {
                return 3;
            }

            // The compat match level is used directly as the type code; 0 means no match and falls
            // through.
            int moduleType = ModuleIdManager.getCompatModuleType(moduleId);
            if (moduleType != 0) {
                return moduleType;
            }

            if (StringUtil.parse2Int(moduleId, 0) != 0) {
                return 4;
            }
        }

        LogUtil.e(TAG, StringUtil.concat("invalid module id: ", moduleId));

        return 0;
    }

    private static int getCompatModuleType(String moduleId) {
        // Stays null outside the host package, or when the asset is missing or fails to parse,
        // which makes every compat lookup return 0.
        if (compatIdMapper == null) {
            return 0;
        }
        return compatIdMapper.matchLevel(moduleId);
    }

    private static void loadCompatModuleIds() {
        if (!"com.vivo.aiengine".equalsIgnoreCase(TrackerConfigImpl.getInstance().getContext().getPackageName())) {
            return;
        }
        String content = readAssetFile("logsystemids.json");
        // readAssetFile returns null on a read error and an empty string for an empty file; both
        // end loading here.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            compatIdMapper = GsonUtils.fromJson2(content, ListFilter.class);
            LogUtil.i(TAG, "compat moduleIds = " + compatIdMapper);
        } catch (Exception e) {
            LogUtil.e(TAG, "parse compat modules id error " + e);
        }
    }

    /**
     * Reads the whole asset with the platform default charset, joining lines with a newline and
     * dropping the last one, so lines a and b give "a\nb"; on failure it returns null.
     */
    private static String readAssetFile(String fileName) {
        InputStream is = null;
        BufferedReader br = null;
        String content = null;
        String line;

        try {
            is = TrackerConfigImpl.getInstance().getContext().getAssets().open(fileName);

            br = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                builder.append(line)
                       .append("\n");
            }
            if (builder.length() != 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            content = builder.toString();
        } catch (IOException e) {
            LogUtil.e(TAG, "load assets file error " + e);
        } finally {
            IoUtil.closeQuietly(is);
            IoUtil.closeQuietly(br);
        }

        return content;
    }

    /**
     * Inverse of getModuleType's codes: 1 K, 2 N, 3 F, 4 A, 5 S; 0 or anything else gives unknown.
     */
    public static String typeToName(int moduleType) {
        switch (moduleType) {
            case 5:
                return "S";
            case 3:
                return "F";
            case 1:
                return "K";
            case 2:
                return "N";
            case 4:
                return "A";
        }
        return "unknown";
    }
}
