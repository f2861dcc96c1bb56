/*
 * Counter bean with eight long fields, one per upgrade outcome code. onIncrease adds the count to
 * the chosen field and returns false without any change for unknown codes.
 */
package com.vivo.vcodeimpl.event.quality.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.event.quality.IIncrementation;

/**
 * the bean of upgrade fail info
 *
 */
@Keep
public class UpgradeFailureInfo implements IIncrementation {

    @SerializedName("s")
    private long mSuccess;

    @SerializedName("g")
    private long mGetLockFail;

    @SerializedName("cf")
    private long mCheckUpgradeFail;

    @SerializedName("um")
    private long mUpgradeMsgErr;

    @SerializedName("dc")
    private long mDownloadCancel;

    @SerializedName("df")
    private long mDownloadFail;

    @SerializedName("v")
    private long mVerifyFail;

    @SerializedName("n")
    private long mNoLeftSpace;


    @Override
    public boolean onIncrease(int code, long count) {
        boolean result = true;
        // Accepted codes are 0, 2, 4, 5, 7, 8, 9 and 11, so 1, 3, 6, 10 and anything else return
        // false. For instance, onIncrease(11, 1) adds 1 to mGetLockFail, while onIncrease(3, 1)
        // changes nothing.
        switch (code) {
            case 0: {
                mSuccess += count;
                break;
            }
            case 11: {
                mGetLockFail += count;
                break;
            }
            case 5: {
                mCheckUpgradeFail += count;
                break;
            }
            case 4: {
                mUpgradeMsgErr += count;
                break;
            }
            case 7: {
                mDownloadCancel += count;
                break;
            }
            case 8: {
                mDownloadFail += count;
                break;
            }
            case 9: {
                mVerifyFail += count;
                break;
            }
            // Code 2 feeds mNoLeftSpace, serialized as "n" like the field of the same name in
            // DiscardInfo, where code 1 feeds it instead.
            case 2: {
                mNoLeftSpace += count;
                break;
            }

            default:
                result = false;
                break;
        }
        return result;
    }
}
