/*
 * Process-wide singleton that picks one identifier backend in init and caches the ids that backend
 * returns, writing each change to CommonPrefs. init must run first, because until it does the four
 * id getters return null. Each getter asks the backend, and only a non-empty result that differs
 * from the cached value replaces it and is persisted, so a blank answer yields the last stored id.
 * Advertising info comes from AdvertisingIdManager and is throttled by static state shared by all
 * callers: after a success, or after three failures, no fetch is tried for an hour.
 */
package com.vivo.vcodeimpl.identifier;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.prefs.CommonPrefs;

import java.util.concurrent.atomic.AtomicInteger;

public class IdentifierManager {
    private static final String TAG = RuleUtil.genTag(IdentifierManager.class);

    private IIdentifier mIdentifier;
    private Context mContext;

    /**
     * Seeded from stored preferences at construction, so an id persisted earlier is still returned
     * when the backend gives nothing this time.
     */
    private String mVaid = CommonPrefs.CommonParamsPrefs.getVaid();
    private String mOaid = CommonPrefs.CommonParamsPrefs.getOaid();
    private String mAaid = CommonPrefs.CommonParamsPrefs.getAaid();
    private String mGuid = CommonPrefs.CommonParamsPrefs.getGuid();
    private static final int GET_GAID_FAIL_COUNT = 3;
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private static final long GET_GAID_INTERVAL = 60 * 60 * 1000;
    /**
     * Starts at 0, so the first getAdInfo call passes the interval check; it moves only after a
     * success or after the third failure.
     */
    private static long sLastTime = 0L;
    private static AdInfo sAdInfo;
    private static AtomicInteger getGaidFailCount = new AtomicInteger(0);


    private IdentifierManager() {
    }

    /**
     * 初始化获取的id标识符
     */
    public void init(Context context) {
        mContext = context;
        // The MSA backend is used only when its helper class loads, the device is not oversea and
        // the default identifier flag is off; every other case, including every oversea device,
        // gets VivoIdentifierImpl.
        if (isBunIdentifier() && !SystemUtil.isOversea() && !SystemUtil.isDefaultVivoIdentifier()) {
            mIdentifier = new MsaIdentifierImpl();
        } else {
            mIdentifier = new VivoIdentifierImpl();
        }
        // MsaIdentifierImpl starts its SDK here, while VivoIdentifierImpl only keeps the context
        // and does its lookups lazily.
        mIdentifier.init(context);
    }

    /**
     * 调用虚拟标识符
     */
    public String getVAID() {
        // Null both before init and when VAID collection is stopped; the cached value is not
        // returned in either case.
        if (mIdentifier == null || SystemUtil.isStopVaid()) {
            return null;
        }
        String vaid = mIdentifier.getVAID();
        // A null or empty answer leaves the previous value in place, and the prefs write happens
        // only when the value changes, not on every call.
        if (vaid != null && !TextUtils.isEmpty(vaid)) {
            if (!mVaid.equals(vaid)) {
                mVaid = vaid;
                CommonPrefs.CommonParamsPrefs.setVaid(mVaid);
            }
        }
        return mVaid;
    }

    /**
     * 调用安全令牌
     */
    public String getOAID() {
        if (mIdentifier == null || SystemUtil.isStopOaid()) {
            return null;
        }
        String oaid = mIdentifier.getOAID();
        if (oaid != null && !TextUtils.isEmpty(oaid)) {
            if (!mOaid.equals(oaid)) {
                mOaid = oaid;
                CommonPrefs.CommonParamsPrefs.setOaid(mOaid);
            }
        }
        return mOaid;
    }

    /**
     * 调用广告认证
     */
    public String getAAID() {
        if (mIdentifier == null || SystemUtil.isStopAaid()) {
            return null;
        }
        String aaid = mIdentifier.getAAID();
        if (aaid != null && !TextUtils.isEmpty(aaid)) {
            if (!mAaid.equals(aaid)) {
                mAaid = aaid;
                CommonPrefs.CommonParamsPrefs.setAaid(mAaid);
            }
        }
        return mAaid;
    }

    public String getGUID() {
        if (!SystemUtil.isOversea() || SystemUtil.isStopGuid()) {
            return null;
        }
        if (mIdentifier == null) {
            return null;
        }
        String guid = mIdentifier.getGUID();
        if (guid != null && !TextUtils.isEmpty(guid)) {
            if (!mGuid.equals(guid)) {
                mGuid = guid;
                CommonPrefs.CommonParamsPrefs.setGuid(mGuid);
            }
        }
        return mGuid;
    }

    public AdInfo getAdInfo() {
        if (!SystemUtil.isOversea() || SystemUtil.isStopAndrInfo()) {
            return null;
        }
        // Example: sLastTime 1,000,000 and now 2,800,000 give 1,800,000, not above 3,600,000, so
        // no fetch happens and the cached sAdInfo is returned. With Math.abs, a clock moved back
        // by more than an hour also permits a fetch.
        boolean canRequest = Math.abs(System.currentTimeMillis() - sLastTime) > GET_GAID_INTERVAL;
        if (canRequest) {
            try {
                AdInfo adInfo = AdvertisingIdManager.getAdvertisingIdInfo(mContext);
                if (adInfo != null) {
                    sAdInfo = adInfo;
                    sLastTime = System.currentTimeMillis();
                } else {
                    getGaidFail();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "get gaid error! " + e);
                getGaidFail();
            }
        }
        // Static, so every caller sees the same value; it is null until the first successful
        // fetch, and failures keep the last good one.
        return sAdInfo;
    }

    /**
     * Failures do not move sLastTime until the third, so the first two leave the next call free to
     * retry at once. Example: failures 1 and 2 return the old sAdInfo; failure 3 starts the
     * hour-long pause and resets the counter to 0.
     */
    private void getGaidFail() {
        if (getGaidFailCount.incrementAndGet() >= GET_GAID_FAIL_COUNT) {
            sLastTime = System.currentTimeMillis();
            getGaidFailCount.set(0);
        }
    }

    private static boolean isBunIdentifier() {
        boolean isBunIdentifier = false;
        try {
            // Class.forName throws rather than returning null when the class is absent, so it is
            // the catch that yields false.
            Class<?> bunIdentifierClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            if (bunIdentifierClass != null) {
                isBunIdentifier = true;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "JLibrary class not found");
        }
        return isBunIdentifier;
    }

    /**
     * 唯一性标识符对象并发单例
     */
    public static IdentifierManager getInstance() {
        // Holder idiom: the instance is built on the first getInstance call, and JVM class
        // initialisation ensures only one is created.
        return IdentifierManager.Holder.INSTANCE;
    }

    /**
     * 唯一标识符管理
     */
    private static class Holder {
        private static final IdentifierManager INSTANCE = new IdentifierManager();
    }
}
