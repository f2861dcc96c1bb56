/*
 * Reads module identity from package meta-data through PackageManager: a module id from the
 * com.vivo.vcode.moduleId key and a network flag from com.vivo.vcode.netConnect, packed with
 * version code, version name and package name into ModuleInfo. Ids are checked with
 * RuleUtil.isLegalModuleId before use, and their first character selects a layer code. It also
 * builds fixed ModuleInfo records for the framework, native and kernel layers, with the kernel
 * record versioned from /proc/version. Every method is static, and a package that is not installed
 * yields null rather than an exception.
 */
package com.vivo.vcodecommon.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.io.FileUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ModuleUtil {
    /**
     * 层级：内核
     */
    public static final int KERNEL = 0x01;

    /**
     * 层级：native
     */
    public static final int NATIVE = 0x02;

    /**
     * 层级：framework
     */
    public static final int FRAMEWORK = 0x03;

    /**
     * 层级：app
     */
    public static final int APP = 0x04;

    /**
     * Layer code for ids beginning with S, as returned by getLayer.
     */
    public static final int SDK = 0x05;

    /**
     * 层级：未知
     */
    public static final int UNKNOWN = 0x00;

    /**
     * The three INIT ids are the fixed module ids of the records built by getFWInitModuleInfo,
     * getNTInitModuleInfo and getKNInitModuleInfo. Their first letters match the F, N and K cases
     * of getLayer.
     */
    public static final String INIT_NATIVE_MODULE_ID = "N-----1";

    public static final String INIT_FRAMEWORK_MODULE_ID = "F-----1";

    public static final String INIT_KERNEL_MODULE_ID = "K-----1";

    public static final String AIE_PACKAGE = "com.vivo.aiengine";

    private static final String TAG = RuleUtil.genTag(ModuleUtil.class);

    /**
     * 不允许创建
     */
    private ModuleUtil() {
    }

    /**
     * 获取当前模块的模块标识
     *
     * @param context 上下文信息
     * @return 返回moduleId，若在AndroidMainifest.xml没有配置，则返回结果为null
     */
    public static String getMyModuleId(Context context) {
        // Looks up the calling app's own package, so a null context throws before any lookup
        // happens.
        return getModuleId(context, context.getPackageName());
    }

    /**
     * 获取指定模块的模块标识
     *
     * @param context     上下文信息
     * @param packageName 包名
     * @return 返回moduleId，若在AndroidMainifest.xml没有配置，则返回结果为null
     */
    public static String getModuleId(Context context, String packageName) {
        // A null package name skips the lookup entirely and returns null.
        if (packageName != null) {
            try {
                PackageManager pm = context.getPackageManager();
                // 在application标签下根据名称查找模块标识
                ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                // GET_META_DATA is needed for metaData to be filled. An app that declares no
                // meta-data at all leaves it null and falls through to null.
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    String moduleId = applicationInfo.metaData.getString("com.vivo.vcode.moduleId");
                    // An id that is present but fails RuleUtil.isLegalModuleId is logged and then
                    // treated the same as a missing one.
                    if (RuleUtil.isLegalModuleId(moduleId)) {
                        return moduleId;
                    } else {
                        LogUtil.e(TAG, "invalid moduleId: " + moduleId);
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                // 忽略
            }
        }
        // Reached for a null package name, an uninstalled package, absent meta-data or an illegal
        // id.
        return null;
    }

    /**
     * 根据模块名称，获取模块层级
     *
     * @param moduleId 模块名称
     * @deprecated 该方法已被废弃
     * @return 模块层级
     */
    @Deprecated
    public static int getLayer(String moduleId) {
        // Stays UNKNOWN (0) for illegal ids. It also stays UNKNOWN for first letters outside A, F,
        // K, N and S, unless the numeric rule in the default case applies.
        int result = UNKNOWN;
        if (RuleUtil.isLegalModuleId(moduleId)) {
            char layerIdentity = moduleId.charAt(0);
            switch (layerIdentity) {
                case 'A':
                    result = APP;
                    break;
                case 'F':
                    result = FRAMEWORK;
                    break;
                case 'K':
                    result = KERNEL;
                    break;
                case 'N':
                    result = NATIVE;
                    break;
                case 'S':
                    result = SDK;
                    break;
                default:
                    // An id whose first character is none of the listed letters gets APP when
                    // StringUtil.parse2Int returns something other than the fallback 0. So an id
                    // that parse2Int reads as a nonzero number counts as an app, while one
                    // yielding 0 stays UNKNOWN.
                    if (StringUtil.parse2Int(moduleId, UNKNOWN) != UNKNOWN) {
                        result = APP;
                    }
                    break;
            }
        } else {
            LogUtil.e(TAG, StringUtil.concat("invalid module id: ", moduleId));
        }
        return result;
    }

    /**
     * 以字符串的形式返回层级
     *
     * @param moduleId
     * @return
     * @deprecated use moduleId.substring(0,1) instead.
     */
    @Deprecated
    public static String getLayerName(String moduleId) {
        // A legal id returns its first character, so a legal id beginning with F returns "F". Any
        // other id is logged and returns the literal "unknown".
        String result = "unknown";
        if (RuleUtil.isLegalModuleId(moduleId)) {
            return moduleId.substring(0, 1);
        } else {
            LogUtil.e(TAG, StringUtil.concat("invalid module id: ", moduleId));
        }
        return result;
    }

    /**
     * 根据模块ID获取模块类型
     * <ul>
     * <li>以K开头 kernel modules</li>
     * <li>以N开头 native modules</li>
     * <li>以F开头 framework modules</li>
     * </ul>
     *
     * @param moduleId 模块ID
     * @return 模块类型
     * @deprecated 该方法已被废弃
     */
    @Deprecated
    public static int getFNKModuleType(String moduleId) {
        // These codes differ from the layer constants: kernel is 5 here but KERNEL is 1, and
        // native is 4 here but NATIVE is 2. The values 3, 4 and 5 are also the last arguments
        // passed by the framework, native and kernel init factories below.
        int result = UNKNOWN;
        if (RuleUtil.isLegalModuleId(moduleId)) {
            char layerIdentity = moduleId.charAt(0);
            switch (layerIdentity) {
                case 'F':
                    result = 3;
                    break;
                case 'K':
                    result = 5;
                    break;
                // N has no break and falls into the default case, which only breaks, so the result
                // 4 is kept.
                case 'N':
                    result = 4;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * 获取当前应用对应的module信息
     *
     * @param context 上下文信息
     * @return 若在AndroidMainifest.xml没有配置moduleId、versionCode、versionName、packageName中的任一项，则返回结果为null
     */
    public static ModuleInfo getMyModuleInfo(Context context) {
        return getModuleInfo(context, context.getPackageName());
    }

    /**
     * 获取指定应用对应的module信息
     *
     * @param context     上下文信息
     * @param packageName 包名
     * @return 若在AndroidMainifest.xml没有配置moduleId、versionCode、versionName、packageName中的任一项，则返回结果为null
     */
    public static ModuleInfo getModuleInfo(Context context, String packageName) {
        LogUtil.d(TAG, "getModuleInfo start!");
        if (packageName != null) {
            try {
                PackageManager pm = context.getPackageManager();
                // 在application标签下根据名称查找模块标识
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                // A null PackageInfo or ApplicationInfo is logged and returns null.
                if (null == packageInfo || null == packageInfo.applicationInfo) {
                    LogUtil.i(TAG, "package info is null!");
                    return null;
                }

                // Reads the id through the private ApplicationInfo overload, which returns null
                // when either the key or the meta-data bundle is missing.
                String moduleId = getModuleId(packageInfo.applicationInfo);
                // Absent netConnect meta-data counts as networked; only a value other than "true"
                // marks the module offline.
                boolean isNet = isNetConnect(packageInfo.applicationInfo);
                LogUtil.d(TAG, "moduleId " + moduleId + ", isNet " + isNet);
                if (RuleUtil.isLegalModuleId(moduleId)) {
                    // The last argument encodes the network flag: 1 when netConnect is absent or
                    // "true", and 2 otherwise. versionCode is turned into a decimal string.
                    ModuleInfo moduleInfo = new ModuleInfo(moduleId, String.valueOf(packageInfo.versionCode), packageInfo.versionName, packageName, isNet ? 1 : 2);
                    return moduleInfo;
                } else {
                    LogUtil.d(TAG, "getModuleInfo end!");
                }
            } catch (PackageManager.NameNotFoundException e) {
                // An uninstalled package is logged here and returns null from the final line.
                LogUtil.i(TAG, "error!!! " + e.getMessage());
                // 忽略
            }
        }

        return null;
    }

    private static String getMetaData(ApplicationInfo info, String key, String defValue) {
        if (info != null && !TextUtils.isEmpty(key) && info.metaData != null) {
            // Bundle.getString with a default returns defValue when the key has no mapping. A null
            // info, empty key or null metaData skips the bundle and also returns defValue.
            return info.metaData.getString(key, defValue);
        }
        return defValue;
    }

    private static String getModuleId(ApplicationInfo info) {
        return getMetaData(info, "com.vivo.vcode.moduleId", null);
    }

    private static boolean isNetConnect(ApplicationInfo applicationInfo) {
        // Calling equals on the literal handles a null result, and the default "true" makes a
        // missing key count as networked.
        return "true".equals(getMetaData(applicationInfo, "com.vivo.vcode.netConnect", "true"));
    }

    /**
     * 获取含有moduleId、versionCode、versionName , packageName配置，并且不可以联网的layer == app的应用module信息列表
     *
     * @param context
     * @return 返回列表中的ModuleInfo 对象不能保证对象的各个值 都不为null
     */
    public static List<ModuleInfo> loadNoNetModuleList(Context context) {
        // Returns null, not an empty list, when PackageManager is null or no installed packages
        // come back. Otherwise it returns a list that may be empty.
        PackageManager packageManager = context.getPackageManager();

        if (packageManager == null) {
            return null;
        }

        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
        if (packageInfoList == null || packageInfoList.size() == 0) {
            return null;
        }

        List<ModuleInfo> list = new ArrayList<ModuleInfo>();

        for (PackageInfo pinfo : packageInfoList) {
            ApplicationInfo ainfo = pinfo.applicationInfo;
            // Packages without ApplicationInfo are skipped.
            if (ainfo == null) {
                continue;
            }

            String moduelId = ModuleUtil.getModuleId(ainfo);
            String packageName = pinfo.packageName;
            String versionCode = String.valueOf(pinfo.versionCode);
            String versionName = pinfo.versionName;

            boolean isNet = ModuleUtil.isNetConnect(pinfo.applicationInfo);

            // Keeps a package only when three conditions hold: its id is legal, netConnect is set
            // to something other than "true", and the deprecated getLayer reports APP. That covers
            // ids starting with A and the numeric case, but not F, K, N or S ids.
            if (RuleUtil.isLegalModuleId(moduelId) && (!isNet) && (ModuleUtil.APP == ModuleUtil.getLayer(moduelId))) {
                // Always passes 2, the same offline code that getModuleInfo uses when isNet is
                // false.
                ModuleInfo m = new ModuleInfo(moduelId, String.valueOf(versionCode), versionName, packageName, 2);
                LogUtil.d(TAG, "add module " + m);
                list.add(m);
            }
        }
        return list;
    }

    /**
     * Fixed record with version code 1, version name 1.0.0 and no package name. Its code 3 is also
     * what getFNKModuleType returns for F.
     */
    public static ModuleInfo getFWInitModuleInfo() {
        return new ModuleInfo(INIT_FRAMEWORK_MODULE_ID, "1", "1.0.0", null, 3);
    }

    /**
     * Same shape as the framework record, but with the native id and code 4.
     */
    public static ModuleInfo getNTInitModuleInfo() {
        return new ModuleInfo(INIT_NATIVE_MODULE_ID, "1", "1.0.0", null, 4);
    }

    /**
     * The kernel record takes its version name from /proc/version and its code from
     * getKernelVersionCode, and uses the kernel code 5.
     */
    public static ModuleInfo getKNInitModuleInfo() {
        String kernel = getKernelVersion();
        long kernelCode = getKernelVersionCode(kernel);
        LogUtil.i(TAG, "kernel version = " + kernel + ", " + kernelCode);
        return new ModuleInfo(INIT_KERNEL_MODULE_ID, String.valueOf(kernelCode), kernel, null, 5);
    }

    /**
     * Falls back to 1.0.0 when /proc/version is empty or has fewer than three whitespace-separated
     * tokens.
     */
    private static String getKernelVersion() {
        String versionInfo = FileUtil.readFile(new File("/proc/version"));
        String defaultVersion = "1.0.0";
        if (!TextUtils.isEmpty(versionInfo)) {
            String[] infos = versionInfo.split("\\s");
            if (infos.length >= 3) {
                // The third token is taken as the kernel release. For a line "Linux version
                // 4.14.117-perf+ ..." it is "4.14.117-perf+", and only the part before the first
                // dash, 4.14.117, is kept.
                String kernel = infos[2];
                if (kernel.contains("-")) {
                    String[] kernelElm = kernel.split("-");
                    defaultVersion = kernelElm[0];
                } else {
                    defaultVersion = kernel;
                }
            }
        }
        return defaultVersion;
    }

    /**
     * Packs major, minor and patch into one number as (major << 16) + (minor << 8) + patch. For
     * example, 4.14.117 gives 262144 + 3584 + 117 = 265845.
     */
    private static long getKernelVersionCode(String kernel) {
        if (TextUtils.isEmpty(kernel)) {
            return 1;
        }
        // Only exactly three dot-separated parts are packed. An empty string or any other count
        // returns 1, and a part that fails to parse counts as 0.
        String[] versionDigits = kernel.split("\\.");
        if (versionDigits.length == 3) {
            int bigVersion = StringUtil.parse2Int(versionDigits[0], 0);
            int middleVersion = StringUtil.parse2Int(versionDigits[1], 0);
            // Drops the final character when the patch part contains "+", so "186+" becomes 186.
            // This only arises for releases without a dash, since the dash split already removed
            // any suffix.
            if (versionDigits[2].contains("+")) { //Only get version before '+'
                int index = versionDigits[2].length() - 1;
                versionDigits[2] = versionDigits[2].substring(0, index);
            }
            int smallVersion = StringUtil.parse2Int(versionDigits[2], 0);

            return ((long) bigVersion << 16) + ((long) middleVersion << 8) + smallVersion;
        }
        return 1;
    }

}
