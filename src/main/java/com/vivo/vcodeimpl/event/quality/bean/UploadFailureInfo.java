/*
 * Keeps nine upload failure counters that Gson serializes under short keys, and raises one of them
 * per call through onIncrease, which picks the counter by ordinal 0 to 8 in declaration order.
 */
package com.vivo.vcodeimpl.event.quality.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.event.quality.IIncrementation;

/**
 * Kept from shrinking so that Gson can still build and fill it by reflection.
 */
@Keep
public class UploadFailureInfo implements IIncrementation {
    @SerializedName("n")
    private long mNotUploaded;
    @SerializedName("ne")
    private long mNetErr;
    @SerializedName("nnm")
    private long mNetNotMatch;
    @SerializedName("af")
    private long mAuthenticationFail;
    @SerializedName("rl")
    private long mRateLimit;
    @SerializedName("u")
    private long mOthers;
    @SerializedName("cm")
    private long mCompress;
    @SerializedName("ct")
    private long mCrypto;
    @SerializedName("pi")
    private long mParamsIllegal;

    // ordinal selects the failure counter to increase
    @Override
    public boolean onIncrease(int ordinal, long delta) {
        switch (ordinal) {
            case 0:
                // delta is added as given, with no sign check, so a negative delta lowers the
                // counter.
                mNotUploaded += delta;
                break;
            case 1:
                mNetErr += delta;
                break;
            case 2:
                mNetNotMatch += delta;
                break;
            case 3:
                mAuthenticationFail += delta;
                break;
            case 4:
                mRateLimit += delta;
                break;
            case 5:
                mOthers += delta;
                break;
            case 6:
                mCompress += delta;
                break;
            case 7:
                mCrypto += delta;
                break;
            case 8:
                mParamsIllegal += delta;
                break;
            // Any ordinal outside 0 to 8 changes no counter, and the false result tells the caller
            // that nothing was counted.
            default:
                return false;
        }
        return true;
    }
}
