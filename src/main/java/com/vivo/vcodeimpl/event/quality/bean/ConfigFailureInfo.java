/*
 * Gson-serialized counter bean. It adds a count into one of eight long fields, chosen by an
 * integer code. Separately, it keeps a map from reason strings to the time each reason was last
 * recorded. An unknown code leaves every field untouched and returns false.
 */
package com.vivo.vcodeimpl.event.quality.bean;

import android.util.ArrayMap;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.vivo.vcodeimpl.event.quality.IIncrementation;

import java.util.Map;

/**
 * the bean of config fail info
 *
 */
@Keep
public class ConfigFailureInfo implements IIncrementation {

    @SerializedName("s")
    private long mSuccess;

    @SerializedName("s5")
    private long mSrv500;

    @SerializedName("s4")
    private long mSrv400;

    @SerializedName("sr")
    private long mSrv501;

    @SerializedName("sd")
    private long mServerDataError;

    @SerializedName("dp")
    private long mDataParse;

    @SerializedName("cf")
    private long mConnectFail;

    @SerializedName("u")
    private long mOthers;

    /**
     * Stays null until recordReason is first called.
     */
    @SerializedName("rcr")
    private Map<String, Long> requstConfReason;


    public void recordReason(String reason) {
        if (requstConfReason == null) {
            requstConfReason = new ArrayMap<>();
        }

        // A repeated reason overwrites its earlier entry, so each key holds only its latest
        // timestamp in milliseconds, not a count of occurrences.
        requstConfReason.put(reason, System.currentTimeMillis());
    }

    @Override
    public boolean onIncrease(int code, long count) {
        boolean result = true;
        // Codes do not follow field order: 7 goes to mSrv501, while 3 to 6 fill the remaining
        // counters. For example, onIncrease(7, 2) adds 2 to mSrv501 and returns true.
        switch (code) {
            case 0: {
                mSuccess += count;
                break;
            }
            case 1: {
                mSrv500 += count;
                break;
            }
            case 2: {
                mSrv400 += count;
                break;
            }
            case 7: {
                mSrv501 += count;
                break;
            }
            case 3: {
                mServerDataError += count;
                break;
            }
            case 4: {
                mDataParse += count;
                break;
            }
            case 5: {
                mConnectFail += count;
                break;
            }
            case 6: {
                mOthers += count;
                break;
            }
            default:
                result = false;
                break;
        }

        return result;
    }
}
