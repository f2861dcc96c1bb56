/*
 * Counts, per discard reason code, how many times each string key was reported, using one lazily
 * created map per reason so that unused reasons stay null. onIncrease picks the map for a code and
 * passes it to calcEventCount, which raises each given key by one. sizeOver estimates the byte
 * size of selected maps with getMapLength, so callers can see when the collected detail has grown
 * past a fixed limit. Three of the maps are also reachable through plain getters and setters.
 */
package com.vivo.vcodeimpl.event.quality.bean;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.event.quality.IIncrementationDetail;

import java.util.Iterator;
import java.util.Map;

/**
 * the bean of discard detail info
 *
 */
@Keep
public class DiscardDetailInfo implements IIncrementationDetail {
    /**
     * Each map is keyed by strings from onIncrease's param array and holds how often each key was
     * reported under that reason.
     */
    @SerializedName("u")
    private Map<String, Long> mOthers;

    @SerializedName("eic")
    private Map<String, Long> mEventIsClose;

    @SerializedName("r")
    private Map<String, Long> mReachSaveNumThreshold;

    @SerializedName("n")
    private Map<String, Long> mNoLeftSpace;

    @SerializedName("rs")
    private Map<String, Long> mReachStNumThreshold;

    @SerializedName("e")
    private Map<String, Long> mEventSizeOverLimit;

    @SerializedName("de")
    private Map<String, Long> mDbError;

    @SerializedName("dtn")
    private Map<String, Long> mGetDbError;

    @SerializedName("fnp")
    private Map<String, Long> mFileNoPermission;

    @SerializedName("frm")
    private Map<String, Long> mFileRetryMax;

    @SerializedName("toof")
    private Map<String, Long> mTooFrequently;

    @SerializedName("ecn")
    private Map<String, Long> mEventConfigIsNull;

    /**
     * Filled with the wall-clock time in milliseconds when the instance is created; no method in
     * this class updates it.
     */
    @SerializedName("t")
    private long mTime = System.currentTimeMillis();

    @SerializedName("lsp")
    private Map<String, Long> mParams;

    @SerializedName("uss")
    private Map<String, Long> mUploadSuccessSum;

    @SerializedName("ts")
    private Map<String, Long> mEventTriggerSum;


    /**
     * Unlike the IIncrementation beans, this takes an array of keys instead of a count, and each
     * key is raised by exactly one in the map chosen by code. An unknown code returns false
     * without creating any map. Duplicate keys in one call count twice: param {"a","a"} under code
     * 7 leaves mTooFrequently.get("a") at 2.
     */
    public boolean onIncrease(int code, String[] param) {
        boolean result = true;
        switch (code) {
            case 100: {
                if (mOthers == null) {
                    mOthers = new ArrayMap<>();
                }
                calcEventCount(mOthers, param);
                break;
            }

            case 7: {
                if (mTooFrequently == null) {
                    mTooFrequently = new ArrayMap<>();
                }
                calcEventCount(mTooFrequently, param);
                break;
            }

            case 11: {
                if (mEventConfigIsNull == null) {
                    mEventConfigIsNull = new ArrayMap<>();
                }
                calcEventCount(mEventConfigIsNull, param);
                break;
            }

            case 12: {
                if (mEventIsClose == null) {
                    mEventIsClose = new ArrayMap<>();
                }
                calcEventCount(mEventIsClose, param);
                break;
            }

            case 101: {
                if (mEventTriggerSum == null) {
                    mEventTriggerSum = new ArrayMap<>();
                }
                calcEventCount(mEventTriggerSum, param);
                break;
            }

            case 102: {
                if (mUploadSuccessSum == null) {
                    mUploadSuccessSum = new ArrayMap<>();
                }
                calcEventCount(mUploadSuccessSum, param);
                break;
            }

            case 2: {
                if (mEventSizeOverLimit == null) {
                    mEventSizeOverLimit = new ArrayMap<>();
                }
                calcEventCount(mEventSizeOverLimit, param);
                break;
            }

            case 3: {
                // 声明一个map，记录丢弃的事件ID
                if (mDbError == null) {
                    mDbError = new ArrayMap<>();
                }
                calcEventCount(mDbError, param);
                break;
            }

            case 15: {
                // 声明一个map，记录丢弃的事件ID
                if (mGetDbError == null) {
                    mGetDbError = new ArrayMap<>();
                }
                calcEventCount(mGetDbError, param);
                break;
            }

            case 5: {
                // 声明一个map，记录丢弃的事件ID
                if (mFileNoPermission == null) {
                    mFileNoPermission = new ArrayMap<>();
                }
                calcEventCount(mFileNoPermission, param);
                break;
            }

            case 6: {
                // 声明一个map，记录丢弃的事件ID
                if (mFileRetryMax == null) {
                    mFileRetryMax = new ArrayMap<>();
                }
                calcEventCount(mFileRetryMax, param);
                break;
            }

            case 19: {
                // 声明一个map，记录参数丢失丢弃情况
                if (mParams == null) {
                    mParams = new ArrayMap<>();
                }
                calcEventCount(mParams, param);
                break;
            }

            // Code 1 is the only case that updates two maps: the same keys are counted in
            // mNoLeftSpace and again in mGetDbError, which code 15 also feeds.
            case 1: {
                if (mNoLeftSpace == null) {
                    mNoLeftSpace = new ArrayMap<>();
                }
                calcEventCount(mNoLeftSpace, param);

                if (mGetDbError == null) {
                    mGetDbError = new ArrayMap<>();
                }
                calcEventCount(mGetDbError, param);
                break;
            }

            case 0: {
                if (mReachSaveNumThreshold == null) {
                    mReachSaveNumThreshold = new ArrayMap<>();
                }
                calcEventCount(mReachSaveNumThreshold, param);
                break;
            }

            default:
                result = false;
                break;
        }

        return result;
    }


    /**
     * A null or empty param array changes nothing here, but onIncrease has already created the
     * map, so that field becomes an empty map instead of staying null. A key not yet present
     * starts from zero, so its first report stores 1.
     */
    private void calcEventCount(Map<String, Long> map, String[] param) {
        if (param != null && param.length > 0) {
            Long count;
            for (String paramKey : param) {
                count = map.get(paramKey);
                if (count == null) {
                    count = 0L;
                }
                // Pre-increments the boxed value and stores the new total, so an existing count of
                // 4 becomes 5.
                map.put(paramKey, ++count);
            }
        }
    }

    /**
     * Estimates a map's size as the byte length of every non-empty key in the platform default
     * charset, plus a fixed 8 per entry. A null or empty map gives 0. For example, keys "ab" and
     * "xyz" give 2 + 8 + 3 + 8 = 21.
     */
    private long getMapLength(Map<String, Long> map) {
        long length = 0;
        if (map == null || map.isEmpty()) {
            return length;
        }

        String key;
        for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext();) {
            key = iterator.next();

            // A null or empty key adds no key bytes but still counts the fixed 8 below.
            if (!TextUtils.isEmpty(key)) {
                length += key.getBytes().length;
            }

            length += 8;
        }

        return length;
    }

    /**
     * 检查map是否超过一定的长度
     */
    public boolean sizeOver() {
        // 数据的大小（长度）限制，反馈上来
        long length = 0;

        // The first three maps are each compared alone, because length is reassigned rather than
        // added to. So mEventTriggerSum and mUploadSuccessSum can only trip the limit by
        // themselves. From mEventSizeOverLimit onward the values accumulate: 300000 there plus
        // 300000 in mDbError returns true at the mDbError check. mOthers, mReachSaveNumThreshold,
        // mNoLeftSpace, mGetDbError and mParams are not measured.
        length = getMapLength(mEventTriggerSum);
        if (length > 524288L) {
            return true;
        }

        length = getMapLength(mUploadSuccessSum);
        if (length > 524288L) {
            return true;
        }

        length = getMapLength(mEventSizeOverLimit);
        if (length > 524288L) {
            return true;
        }

        length += getMapLength(mDbError);
        if (length > 524288L) {
            return true;
        }

        length += getMapLength(mFileRetryMax);
        if (length > 524288L) {
            return true;
        }

        length += getMapLength(mFileNoPermission);
        if (length > 524288L) {
            return true;
        }

        length += getMapLength(mTooFrequently);
        if (length > 524288L) {
            return true;
        }

        length += getMapLength(mEventConfigIsNull);
        if (length > 524288L) {
            return true;
        }

        length += getMapLength(mEventIsClose);
        if (length > 524288L) {
            return true;
        }

        return false;
    }

    /**
     * These accessors return and store the map reference itself, so edits through a returned or
     * supplied map act directly on this instance's counts. Setting null makes the next matching
     * onIncrease create a fresh map.
     */
    public Map<String, Long> getEventTriggerSum() {
        return mEventTriggerSum;
    }

    public void setEventTriggerSum(Map<String, Long> eventTriggerSum) {
        mEventTriggerSum = eventTriggerSum;
    }

    public Map<String, Long> getUploadSuccessSum() {
        return mUploadSuccessSum;
    }

    public void setUploadSuccessSum(Map<String, Long> uploadSuccessSum) {
        mUploadSuccessSum = uploadSuccessSum;
    }

    public Map<String, Long> getParams() {
        return mParams;
    }

    public void setParams(Map<String, Long> params) {
        mParams = params;
    }
}
