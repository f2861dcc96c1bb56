/*
 * Collects device, system and version values once into static caches and copies them onto outgoing
 * request and event objects. init stores the SDK and implementation versions, fills the shared
 * commonParams map and then builds per-module version records, so it has to run before any fill
 * method or the map lookups yield null. Device identifiers keyed "did", "sn" and "e" are instead
 * read on first demand and cached in the same map. setCommonParams and fillCommonParams copy the
 * values a module's config asks for, or all of them under the "*ALL*" marker, while setEventParams
 * adds the per-event identifiers.
 */
package com.vivo.vcodeimpl.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.DeviceUtil;
import com.vivo.vcodecommon.ImeiUtils;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.db.helper.DbHelper;
import com.vivo.vcodeimpl.identifier.AdInfo;
import com.vivo.vcodeimpl.identifier.IdentifierManager;
import com.vivo.vcodeimpl.net.PostEventDataDto;
import com.vivo.vcodeimpl.net.RequestConfigDto;
import com.vivo.vcodeimpl.prefs.CommonPrefs.CommonParamsPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class CommonParams {


    private static final String TAG = RuleUtil.genTag(CommonParams.class);

    /**
     * Shared cache keyed by short parameter names such as "adro", "svs" or "p"; initParams fills
     * the system values, while "did", "sn" and "e" are added lazily by their getters.
     */
    private static HashMap<String, String> commonParams = new HashMap<>();

    /**
     * JSON form of each module's version record, keyed by module id; an id is absent when it was
     * never cached or its serialization threw.
     */
    private static HashMap<String, String> versionJsonMap = new HashMap<>();

    /**
     * Version record per module id, built by cacheModuleVersion from the shared svs, sdk and
     * implVer values plus the module's own version name and code.
     */
    private static HashMap<String, DbHelper> versionInfoMap = new HashMap<>();

    /**
     * Set only by init and copied into commonParams under "sdk" during initParams; implVersion
     * below works the same way under "implVer".
     */
    private static long sdkVersion;

    private static long implVersion;

    /**
     * Pixel sizes read from the default display; a width of zero means the read has not happened
     * or found no display.
     */
    private static int screenWidth;

    private static int screenHeight;

    /**
     * Copies six cached values onto the request config; the device id comes from getDid, so it may
     * be a fallback identifier rather than the cached "did" entry.
     */
    public static void fillRequestConfig(RequestConfigDto config) {
        if (config == null) {
            config = new RequestConfigDto();
        }

        config.setAdro(commonParams.get("adro"));
        config.setPrd(commonParams.get("prd"));
        config.setDid(getDid());
        config.setCm(commonParams.get("cm"));
        config.setSvs(commonParams.get("svs"));
        config.setRom(commonParams.get("rom"));
    }

    /*******************************  版本信息和通用公参获取区域   ********************************/

    /**
     * 当应用启动时需要进行初始化
     */
    public static void init(long sdkVer, long implVer) throws NullPointerException {
        // The versions are stored before initParams because it reads them back through
        // getSdkVersion and getImplVersion.
        sdkVersion = sdkVer;
        implVersion = implVer;
        initParams();
        LogUtil.d(TAG, "CommonParamsUtils init");
    }

    private static void initParams() {

        Context context = TrackerConfigImpl.getInstance().getContext();

        // Screen size must be read before the "p" entry is built, since getScreenResolution
        // formats the stored width and height.
        initScreenSize(context);

        commonParams.put("adro", SystemUtil.getAndroidVer());
        commonParams.put("prd", SystemUtil.getPDName());
        commonParams.put("model", SystemUtil.getModelName());
        commonParams.put("cm", SystemUtil.getCountryCode(context));
        commonParams.put("svs", SystemUtil.getSoftwareVersion());
        commonParams.put("p", getScreenResolution());
        commonParams.put("rom", SystemUtil.getRomVersion());
        commonParams.put("custom", SystemUtil.getCustomName());
        commonParams.put("sdk", String.valueOf(getSdkVersion()));
        commonParams.put("implVer", String.valueOf(getImplVersion()));
        commonParams.put("ps", SystemUtil.getProcessName(context));
        commonParams.put("tier", String.valueOf(SystemUtil.getTier()));
        commonParams.put("osn", SystemUtil.getOsName());
        commonParams.put("osv", SystemUtil.getOsVersion());
        commonParams.put("dType", SystemUtil.getDeviceType());
        // Runs last because each version record copies "svs", "sdk" and "implVer" from the entries
        // put above.
        initModuleVersions();
    }

    /**
     * Builds a version record for every module registered at this point; modules registered later
     * are cached on demand by getVersionJson or getVersionInfo.
     */
    private static void initModuleVersions() {
        List<String> moduleList = ModuleIdManager.getRegisteredModuleIds();
        if (moduleList != null) {
            for (String moduleId : moduleList) {
                cacheModuleVersion(moduleId);
            }
        }

    }

    /**
     * Builds and caches both the version record and its JSON for one module, replacing any earlier
     * entry. Without module info only the shared svs, sdk and implVer fields are set, and if init
     * has not run those are null as well.
     */
    private static void cacheModuleVersion(String moduleId) {
        ModuleInfo moduleInfo = ModuleIdManager.getModuleInfo(moduleId);

        DbHelper versionInfo = new DbHelper();
        versionInfo.setSvs(commonParams.get("svs"));
        versionInfo.setSdk(commonParams.get("sdk"));
        versionInfo.setImplVer(commonParams.get("implVer"));
        if (moduleInfo != null) {
            versionInfo.setMvn(moduleInfo.getVersionName());
            versionInfo.setMvc(moduleInfo.getVersionCode());
        }
        versionInfoMap.put(moduleId, versionInfo);
        // When serialization throws, only the record is cached, so getVersionJson keeps retrying
        // on later calls and returns null until it succeeds.
        try {
            String json = GsonUtils.toJson2(versionInfo);
            versionJsonMap.put(moduleId, json);
        } catch (Exception e) {
            LogUtil.e(TAG, "Gson parse error");
        }
    }

    /**
     * Caches lazily on a miss; an id that was never registered still gets a record holding only
     * the shared version fields.
     */
    public static String getVersionJson(String moduleId) {
        if (!versionJsonMap.containsKey(moduleId)) {
            cacheModuleVersion(moduleId);
        }
        return versionJsonMap.get(moduleId);
    }

    public static DbHelper getVersionInfo(String moduleId) {
        if (!versionInfoMap.containsKey(moduleId)) {
            cacheModuleVersion(moduleId);
        }
        return versionInfoMap.get(moduleId);
    }

    /**
     * 获取屏幕分辨率，格式 宽*高
     *
     * @return 分辨率
     */
    public static String getScreenResolution() {
        // For a 1080 by 2400 display this gives "1080*2400"; before initScreenSize has read a
        // display it gives "0*0".
        return screenWidth + "*" + screenHeight;
    }

    private static void initScreenSize(Context context) {
        // Runs only while the width is still zero, so a failed read is retried on the next init.
        // If no window manager or display is found, the fresh DisplayMetrics keeps its zero sizes.
        if (screenWidth == 0) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(outMetrics);
                }
            }
            screenWidth = outMetrics.widthPixels;
            screenHeight = outMetrics.heightPixels;
        }
    }

    /**
     * Returns null when the IMEI switch is on; otherwise returns the cached "did" when valid, else
     * reads the IMEI again and caches whatever comes back, so an invalid result is read again on
     * the next call.
     */
    public static String getImei(Context context) {
        if (SystemUtil.getStopImei()) {
            return null;
        }
        String imei = commonParams.get("did");
        if (!isValidDid(imei)) {
            imei = ImeiUtils.getImei(context);
            commonParams.put("did", imei);
        }
        return imei;
    }

    public static String getSn() {

        if (SystemUtil.isStopSn()) {
            return null;
        }
        String sn = commonParams.get("sn");
        // Anything empty or not exactly 15 characters long is read again from the system and
        // cached, so an invalid value is retried on every call.
        if (TextUtils.isEmpty(sn) || 15 != sn.length()) {// 校验有效性
            sn = SystemUtil.getSN();
            commonParams.put("sn", sn);
        }
        return sn;
    }

    /**
     * Empty strings and two fixed placeholder values count as invalid; any other string is
     * accepted, whatever its length.
     */
    public static boolean isValidDid(String did) {
        boolean isValidDid = true;
        if (TextUtils.isEmpty(did) || "123456789012345".equals(did) || "100000000000010".equals(did)) {
            isValidDid = false;
        }

        return isValidDid;
    }

    /**
     * Only reads the cached "did", which getImei fills. When it is invalid, the first non-empty
     * fallback identifier is returned without being cached; if every fallback is empty, the
     * invalid value itself, possibly null, is returned.
     */
    public static String getDid() {
        String did = commonParams.get("did");
        if (!isValidDid(did)) {
            if (SystemUtil.isOversea()) {
                //海外取 gaid -> guid
                AdInfo adInfo = IdentifierManager.getInstance().getAdInfo();
                if (adInfo != null) {
                    String gaid = adInfo.getGaid();
                    if (!TextUtils.isEmpty(gaid)) {
                        LogUtil.d(TAG, "request did is gaid");
                        return gaid;
                    }
                }
                String guid = IdentifierManager.getInstance().getGUID();
                if (!TextUtils.isEmpty(guid)) {
                    LogUtil.d(TAG, "request did is guid");
                    return guid;
                }
            } else {
                //国内取 vaid -> oaid -> aaid
                String vaid = IdentifierManager.getInstance().getVAID();
                if (!TextUtils.isEmpty(vaid)) {
                    LogUtil.d(TAG, "request did is vaid");
                    return vaid;
                }
                String oaid = IdentifierManager.getInstance().getOAID();
                if (!TextUtils.isEmpty(oaid)) {
                    LogUtil.d(TAG, "request did is oaid");
                    return oaid;
                }
                String aaid = IdentifierManager.getInstance().getAAID();
                if (!TextUtils.isEmpty(aaid)) {
                    LogUtil.d(TAG, "request did is aaid");
                    return aaid;
                }
            }
        }
        return did;
    }

    /**
     * A non-empty system value is also written to preferences so later process starts skip the
     * system read; an empty result is cached in the map, but the emptiness check sends the next
     * call through the same lookup again.
     */
    public static String getEmmcId() {
        if (SystemUtil.getStopEmmcid()) {
            return null;
        }
        String umfs = commonParams.get("e");
        if (TextUtils.isEmpty(umfs)) {  // 先取本地存储，没有再从系统读取
            umfs = CommonParamsPrefs.getUfsid();
            if (TextUtils.isEmpty(umfs)) {
                umfs = SystemUtil.getUfsid();
                if (!TextUtils.isEmpty(umfs)) {
                    CommonParamsPrefs.setUfsid(umfs);
                }
            }
            commonParams.put("e", umfs);
        }
        return umfs;
    }

    /**
     * Maps the second "|"-separated part to a channel code, defaulting to "1". For example
     * "abc|00041" splits into two parts and gives "4", while "a|b|c" has three parts and gives
     * "1", as does a null or empty input.
     */
    public static String getChannelCode(String dlList) {
        if (TextUtils.isEmpty(dlList)) {
            return "1";
        }
        String[] strings = dlList.split("\\|");
        if (strings.length == 2) {
            switch (strings[1]) {
                case "00002":
                    return "2";
                case "00003":
                    return "3";
                case "00004":
                case "00041":
                    return "4";
                default:
                    return "1";
            }
        }
        return "1";
    }

    public static String generateUuid() {
        // Each call returns a new random UUID in its standard 36-character text form.
        return UUID.randomUUID().toString();
    }

    public static long getSdkVersion() {
        return sdkVersion;
    }

    public static long getImplVersion() {
        return implVersion;
    }

    /**
     * 添加公参到事件参数
     */
    public static void setEventParams(PostEventDataDto.PostEvent event,String moduleId, String eventId) {

        // Only the event arguments "did", "e" and "sn" are acted on and other names are skipped;
        // the event is left unchanged when the module config or event config is missing or the
        // argument list is empty.
        ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(TAG, "setEventParams config is null!!");
            return;
        }
        ModuleConfig.EventConfig eConfig = config.getEventConfig(eventId);

        if (eConfig == null) {
            LogUtil.e(TAG, "setEventParams eConfig is null!!");
            return;
        }
        ArrayList<String> eventArgs = eConfig.getEventArgs();
        if (eventArgs == null || eventArgs.isEmpty()) {
            return;
        }
        for (String eArg : eventArgs) {
            switch (eArg) {
                case "did":
                    // The event's did is taken from getImei, not getDid, so it is null when the
                    // IMEI switch is on and never falls back to advertising identifiers.
                    event.setDid2(getImei(TrackerConfigImpl.getInstance().getContext()));
                    break;
                case "e":
                    event.setEnv(getEmmcId());
                    break;
                case "sn":
                    event.setSn2(getSn());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 添加公参
     */
    public static void setCommonParams(PostEventDataDto event, String moduleId, DbHelper helper) {
        LogUtil.d(TAG, "setCommonParams versionInfo:" + helper);
        // Without a module config nothing is filled; missing module info is only logged, and
        // fillCommonParams then leaves mid and mpkg unset.
        ModuleConfig config = ConfigManager2.getInstance().getModuleConfig(moduleId);
        if (config == null) {
            LogUtil.e(TAG, "setCommonParams config is null!!");
            return;
        }
        ModuleInfo moduleInfo = ModuleIdManager.getModuleInfo(moduleId);
        if (moduleInfo == null) {
            LogUtil.e(TAG, "setCommonParams moduleInfo is null!!");
        }

        ArrayList<String> pramList = config.getModule().getCommonParamList();
        // A module without a parameter list gets a list holding just "*ALL*", and that list is
        // stored back into its config so later calls reuse it.
        if (pramList == null) {
            pramList = new ArrayList<>();
            pramList.add("*ALL*");
            config.getModule().setCommonParamList(pramList); //在fillCommonParams 方法中根据*ALL* 切换模式使用
        }
        // A caller-supplied record wins; otherwise only the existing cache entry is read, without
        // building one, so a module never cached leaves every version field unset.
        DbHelper versionInfo = helper;
        if (versionInfo == null) {
            versionInfo = versionInfoMap.get(moduleId);
        }
        fillCommonParams(event, moduleInfo, versionInfo ,pramList);

    }

    /**
     * 填充公参到事件
     */
    public static void fillCommonParams(PostEventDataDto event, ModuleInfo moduleInfo, DbHelper versionInfo, ArrayList<String> pramList) {

        // Walks the list in order and sets one field per known name; unknown names are ignored.
        // Values from commonParams are the cached ones, while et, nr, tr and the SIM fields are
        // read fresh on each call.
        Context context = TrackerConfigImpl.getInstance().getContext();
        PostEventDataDto tempEvent = event;

        // Ad info is fetched once per call and shared by the "*ALL*", "gaid" and "gaid_limited"
        // cases; when it is null the gaid fields stay unset.
        AdInfo adInfo = IdentifierManager.getInstance().getAdInfo();
        if (tempEvent == null) {
            tempEvent = new PostEventDataDto();
        }
        // The custom name is copied only when non-empty and not "unknown", in both the "*ALL*" and
        // "custom" cases.
        String custom = commonParams.get("custom");
        for (String cur : pramList) {
            switch (cur) {
                // Fills every field handled below but leaves did, e and sn, which only
                // setEventParams sets.
                case "*ALL*":
                    tempEvent.setAdro(commonParams.get("adro"));
                    tempEvent.setPrd(commonParams.get("prd"));
                    tempEvent.setModel(commonParams.get("model"));
                    tempEvent.setVaid(IdentifierManager.getInstance().getVAID());
                    tempEvent.setAaid(IdentifierManager.getInstance().getAAID());
                    tempEvent.setOaid(IdentifierManager.getInstance().getOAID());
                    tempEvent.setGuid(IdentifierManager.getInstance().getGUID());
                    if (adInfo != null) {
                        tempEvent.setGaid(adInfo.getGaid());
                        tempEvent.setGaid_limited(String.valueOf(adInfo.isGaidLimited()));
                    }
                    tempEvent.setCm(commonParams.get("cm"));
                    tempEvent.setEt(SystemUtil.getElapsedTime()); // 开机经过时间
                    tempEvent.setP(commonParams.get("p"));
                    tempEvent.setRom(commonParams.get("rom"));
                    if (!TextUtils.isEmpty(custom) && !"unknown".equals(custom)) {
                        tempEvent.setCustom(custom);
                    }
                    tempEvent.setS1Time(DeviceUtil.getSimTime1(context));
                    tempEvent.setS1Type(DeviceUtil.getSimId1(context));
                    tempEvent.setS2Time(DeviceUtil.getSimTime2(context));
                    tempEvent.setS2Type(DeviceUtil.getSimId2(context));
                    if (versionInfo != null) {
                        tempEvent.setSvs(versionInfo.getSvs());
                        tempEvent.setSdk(versionInfo.getSdk());
                        tempEvent.setImplVer(versionInfo.getImplVer());
                        tempEvent.setMvc(versionInfo.getMvc());
                        tempEvent.setMvn(versionInfo.getMvn());
                    }
                    tempEvent.setPs(commonParams.get("ps"));
                    tempEvent.setNr(String.valueOf(NetworkUtils.getNetWorkType(TrackerConfigImpl.getInstance().getContext())));
                    tempEvent.setTr(String.valueOf(System.currentTimeMillis()));
                    if (moduleInfo != null) {
                        tempEvent.setMid(moduleInfo.getModuleId());
                        tempEvent.setMpkg(moduleInfo.getPkgName());
                    }
                    tempEvent.setTier(commonParams.get("tier"));
                    tempEvent.setOsn(commonParams.get("osn"));
                    tempEvent.setOsv(commonParams.get("osv"));
                    tempEvent.setDType(commonParams.get("dType"));
                    // Returns rather than breaks, so names after "*ALL*" in the list are never
                    // processed; names before it were already set from the same sources.
                    return;
                case "adro":
                    tempEvent.setAdro(commonParams.get("adro"));
                    break;
                case "prd":
                    tempEvent.setPrd(commonParams.get("prd"));
                    break;
                case "model":
                    tempEvent.setModel(commonParams.get("model"));
                    break;
                case "vaid":
                    tempEvent.setVaid(IdentifierManager.getInstance().getVAID());
                    break;
                case "oaid":
                    tempEvent.setOaid(IdentifierManager.getInstance().getOAID());
                    break;
                case "aaid":
                    tempEvent.setAaid(IdentifierManager.getInstance().getAAID());
                    break;
                case "gaid":
                    if (adInfo != null) {
                        tempEvent.setGaid(adInfo.getGaid());
                    }
                    break;
                case "gaid_limited":
                    if (adInfo != null) {
                        tempEvent.setGaid_limited(String.valueOf(adInfo.isGaidLimited()));
                    }
                    break;
                case "guid":
                    tempEvent.setGuid(IdentifierManager.getInstance().getGUID());
                    break;
                case "cm":
                    tempEvent.setCm(commonParams.get("cm"));
                    break;
                case "svs":
                    if (versionInfo != null) {
                        tempEvent.setSvs(versionInfo.getSvs());
                    }
                    break;
                case "et":
                    tempEvent.setEt(SystemUtil.getElapsedTime()); // 开机经过时间
                    break;
                case "p":
                    tempEvent.setP(commonParams.get("p"));
                    break;
                case "rom":
                    tempEvent.setRom(commonParams.get("rom"));
                    break;
                case "custom":
                    if (!TextUtils.isEmpty(custom) && !"unknown".equals(custom)) {
                        tempEvent.setCustom(custom);
                    }
                    break;
                case "s1Time":
                    tempEvent.setS1Time(DeviceUtil.getSimTime1(context));
                    break;
                case "s1Type":
                    tempEvent.setS1Type(DeviceUtil.getSimId1(context));
                    break;
                case "s2Time":
                    tempEvent.setS2Time(DeviceUtil.getSimTime2(context));
                    break;
                case "s2Type":
                    tempEvent.setS2Type(DeviceUtil.getSimId2(context));
                    break;
                case "sdk":
                    if (versionInfo != null) {
                        tempEvent.setSdk(versionInfo.getSdk());
                    }
                    break;
                case "implVer":
                    if (versionInfo != null) {
                        tempEvent.setImplVer(versionInfo.getImplVer());
                    }
                    break;
                case "ps":
                    tempEvent.setPs(commonParams.get("ps"));
                    break;
                case "mid":
                    if (moduleInfo != null) {
                        tempEvent.setMid(moduleInfo.getModuleId());
                    }
                    break;
                case "mpkg":
                    if (moduleInfo != null) {
                        tempEvent.setMpkg(moduleInfo.getPkgName());
                    }
                    break;
                case "mvc":
                    if (versionInfo != null) {
                        tempEvent.setMvc(versionInfo.getMvc());
                    }
                    break;
                case "mvn":
                    if (versionInfo != null) {
                        tempEvent.setMvn(versionInfo.getMvn());
                    }
                    break;
                case "nr":
                    tempEvent.setNr(String.valueOf(NetworkUtils.getNetWorkType(TrackerConfigImpl.getInstance().getContext())));
                    break;
                case "tr":
                    tempEvent.setTr(String.valueOf(System.currentTimeMillis()));
                    break;
                case "tier":
                    tempEvent.setTier(commonParams.get("tier"));
                    break;
                case "osn":
                    tempEvent.setOsn(commonParams.get("osn"));
                    break;
                case "osv":
                    tempEvent.setOsv(commonParams.get("osv"));
                    break;
                case "dType":
                    tempEvent.setDType(commonParams.get("dType"));
                    break;
                default:
                    break;
            }
        }
    }
}
