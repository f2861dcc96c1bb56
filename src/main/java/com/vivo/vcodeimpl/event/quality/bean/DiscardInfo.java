/*
 * Counter bean that totals discards by reason. onIncrease adds a count to one of sixteen long
 * fields, chosen by an integer code, and returns false without any change for codes it does not
 * know. Its serialized keys and most codes match DiscardDetailInfo, which keeps per-key counts
 * rather than totals.
 */
package com.vivo.vcodeimpl.event.quality.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.event.quality.IIncrementation;

/**
 * the bean of discard msg
 *
 */
@Keep
public class DiscardInfo implements IIncrementation {

    @SerializedName("fne")
    private long mFileNotExist;

    @SerializedName("fnr")
    private long mFileCannotRead;

    @SerializedName("fioe")
    private long mFileIOExcetion;

    @SerializedName("fdiv")
    private long mFileDeleteInvalid;

    @SerializedName("u")
    private long mOthers;

    @SerializedName("eic")
    private long mEventIsClose;

    @SerializedName("ecn")
    private long mEventConfigIsNull;

    @SerializedName("toof")
    private long mTooFrequently;

    @SerializedName("r")
    private long mReachSaveNumThreshold;

    @SerializedName("rs")
    private long mReachStNumThreshold;

    @SerializedName("n")
    private long mNoLeftSpace;

    @SerializedName("e")
    private long mEventSizeOverLimit;

    @SerializedName("de")
    private long mDbError;

    @SerializedName("dtn")
    private long mGetDbError;

    @SerializedName("frm")
    private long mFileRetryMax;

    @SerializedName("fnp")
    private long mFileNoPermission;


    /**
     * Codes 0 to 3, 5 to 7, 11, 12, 15 and 100 go to the same-named fields as in
     * DiscardDetailInfo. Code 1 adds only to mNoLeftSpace here, whereas the detail bean also
     * counts it under mGetDbError. Codes 4 and 51 to 54 exist only here; for example,
     * onIncrease(53, 3) adds 3 to mFileIOExcetion.
     */
    @Override
    public boolean onIncrease(int code, long count) {
        boolean result = true;
        switch (code) {
            case 0: {
                mReachSaveNumThreshold += count;
                break;
            }
            case 4: {
                mReachStNumThreshold += count;
                break;
            }
            case 1:
                mNoLeftSpace += count;
                break;
            case 2: {
                mEventSizeOverLimit += count;
                break;
            }
            case 100: {
                mOthers += count;
                break;
            }

            case 7: {
                mTooFrequently += count;
                break;
            }

            case 11: {
                mEventConfigIsNull += count;
                break;
            }

            case 12: {
                mEventIsClose += count;
                break;
            }

            case 51: {
                mFileNotExist += count;
                break;
            }

            case 52: {
                mFileCannotRead += count;
                break;
            }

            case 53: {
                mFileIOExcetion += count;
                break;
            }

            case 54: {
                mFileDeleteInvalid += count;
                break;
            }

            case 5: {
                mFileNoPermission += count;
                break;
            }

            case 6: {
                mFileRetryMax += count;
                break;
            }

            case 3: {
                mDbError += count;
                break;
            }

            case 15: {
                mGetDbError += count;
                break;
            }

            // Codes that the detail bean accepts but this one does not, such as 19, 101 and 102,
            // land here and return false.
            default:
                result = false;
                break;
        }

        return result;
    }
}
