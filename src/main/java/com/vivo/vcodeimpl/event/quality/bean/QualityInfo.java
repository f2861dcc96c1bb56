/*
 * Aggregates the quality counters for one report. The constructor creates every nested counter
 * bean, and callers update those beans through the getters. Configuration values such as
 * thresholds, storage sum, module IDs and alert reason are set through setters. The whole tree is
 * written out under short @SerializedName keys. deepCopy builds a second tree by a
 * serialize-then-deserialize round trip through GsonWrapper. Two separate NetworkUsedInfo
 * instances, mDataUsed and mWifiUsed, count independently.
 */
package com.vivo.vcodeimpl.event.quality.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.common.GsonWrapper;

/**
 * the bean to record monitor info
 *
 */
@Keep
public class QualityInfo {
    @SerializedName("cf")
    private CryptFailureInfo   mCryptFailureInfo;

    @SerializedName("uf")
    private UploadFailureInfo  mUploadFailureInfo;

    @SerializedName("pf")
    private ParamFailureInfo   mParamFailureInfo;

    @SerializedName("d")
    private DiscardInfo        mDiscardInfo;

    @SerializedName("um")
    private NetworkUsedInfo    mDataUsed;

    @SerializedName("uw")
    private NetworkUsedInfo    mWifiUsed;

    @SerializedName("ci")
    private ConfigFailureInfo  mConfigFailureInfo;

    @SerializedName("ui")
    private UpgradeFailureInfo mUpgradeFailureInfo;

    @SerializedName("du")
    private long               mDelayUploadTime;
    
    @SerializedName("cs")
    private long               mCurrentStorageSum;

    @SerializedName("tu")
    private long               mTriggerUploadSize;

    @SerializedName("mt")
    private long               mDataThreshold;

    @SerializedName("wt")
    private long               mWifiThreshold;

    @SerializedName("fd")
    private long               mFileDataThreshold;

    @SerializedName("fw")
    private long               mFileWifiThreshold;

    /**
     * Holds the creation time in milliseconds. When deepCopy fails, it falls back to a new
     * instance, so that instance's time is the moment of the failure.
     */
    @SerializedName("t")
    private long               mTime = System.currentTimeMillis();

    @SerializedName("st")
    private long               mSaveNumThreshold;

    @SerializedName("tc")
    private long               mThreadCount;

    @SerializedName("ts")
    private long               mEventTriggerSum;

    @SerializedName("frq")
    private long               mFrequent;

    @SerializedName("mid")
    private String             mModuleId;

    @SerializedName("aid")
    private String             mAppModuleId;

    /**
     * Starts at -1 and changes only through setAlertReason, so a report where it was never set
     * carries -1.
     */
    @SerializedName("ar")
    private int                mAlertReason = -1;

    @SerializedName("uss")
    private long               mUploadSuccessSum;

    /**
     * Because every nested bean is created up front, the getters of a newly constructed instance
     * return non-null beans that callers can call onIncrease on directly.
     */
    public QualityInfo() {
        mCryptFailureInfo = new CryptFailureInfo();
        mUploadFailureInfo = new UploadFailureInfo();
        mParamFailureInfo = new ParamFailureInfo();
        mDiscardInfo = new DiscardInfo();
        mDataUsed = new NetworkUsedInfo();
        mWifiUsed = new NetworkUsedInfo();
        mConfigFailureInfo = new ConfigFailureInfo();
        mUpgradeFailureInfo = new UpgradeFailureInfo();
    }

    /**
     * get deep copy QualityInfo object
     *
     * @return the object
     */
    public QualityInfo deepCopy() {
        // Serializing this object and reading it back yields a new QualityInfo tree. Any exception
        // in either step is logged and replaced by a blank QualityInfo, so the caller then
        // receives an instance with every counter at zero.
        QualityInfo qualityInfo;
        GsonWrapper wrapper =
                new GsonWrapper<>(QualityInfo.class).build();
        try {
            qualityInfo = (QualityInfo) wrapper.deserialize(wrapper.serialize(this));
        } catch (Exception e) {
            LogUtil.e(RuleUtil.genTag(QualityInfo.class), "", e);
            qualityInfo = new QualityInfo();
        }

        return qualityInfo;
    }

    public void onThreadCountIncrease() {
        mThreadCount++;
    }

    /**
     * Unlike mUploadSuccessSum, which is replaced as a whole through its setter, this total only
     * grows by one per call.
     */
    public void onEventTriggerIncrease() {
        mEventTriggerSum++;
    }

    public long getUploadSuccessSum() {
        return mUploadSuccessSum;
    }

    public void setUploadSuccessSum(long uploadSuccessSum) {
        mUploadSuccessSum = uploadSuccessSum;
    }

    public CryptFailureInfo getCryptFailureInfo() {
        return mCryptFailureInfo;
    }

    public ParamFailureInfo getParamFailureInfo() {
        return mParamFailureInfo;
    }

    public UploadFailureInfo getUploadFailureInfo() {
        return mUploadFailureInfo;
    }

    public DiscardInfo getDiscardInfo() {
        return mDiscardInfo;
    }

    /**
     * This setter and the threshold setters below have no matching getter in this class; their
     * values leave the object through their serialized keys.
     */
    public void setDelayUploadTime(long delayUploadTime) {
        this.mDelayUploadTime = delayUploadTime;
    }

    public void setTriggerUploadSize(long sizeThrashold) {
        this.mTriggerUploadSize = sizeThrashold;
    }

    public void setSaveNumThreshold(long maxSaveNum) {
        this.mSaveNumThreshold = maxSaveNum;
    }

    public void setCurrentStorageSum(long currentStorageSum) {
        mCurrentStorageSum = currentStorageSum;
    }

    public long getFrequent() {
        return mFrequent;
    }

    public void setFrequent(long frequent) {
        mFrequent = frequent;
    }

    public String getModuleId() {
        return mModuleId;
    }

    public void setModuleId(String mModuleId) {
        this.mModuleId = mModuleId;
    }

    public String getAppModuleId() {
        return mAppModuleId;
    }

    public void setAppModuleId(String mAppModuleId) {
        this.mAppModuleId = mAppModuleId;
    }

    public void setDataThreshold(long dataThreshold) {
        mDataThreshold = dataThreshold;
    }

    public void setWifiThreshold(long wifiThreshold) {
        mWifiThreshold = wifiThreshold;
    }

    /**
     * Returns the nested bean itself, so calling onIncrease on the result changes this QualityInfo
     * directly.
     */
    public NetworkUsedInfo getDataUsed() {
        return mDataUsed;
    }

    public NetworkUsedInfo getWifiUsed() {
        return mWifiUsed;
    }

    public ConfigFailureInfo getConfigFailureInfo() {
        return mConfigFailureInfo;
    }

    public UpgradeFailureInfo getUpgradeFailureInfo() {
        return mUpgradeFailureInfo;
    }

    public void setAlertReason(int alertReason) {
        mAlertReason = alertReason;
    }

    public long getFileDataThreshold() {
        return mFileDataThreshold;
    }

    public void setFileDataThreshold(long fileDataThreshold) {
        this.mFileDataThreshold = fileDataThreshold;
    }

    public long getFileWifiThreshold() {
        return mFileWifiThreshold;
    }

    public void setFileWifiThreshold(long fileWifiThreshold) {
        this.mFileWifiThreshold = fileWifiThreshold;
    }
}
