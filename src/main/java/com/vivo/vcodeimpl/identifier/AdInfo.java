/*
 * Immutable pair of an advertising id string and its limited flag, built only inside this package
 * and read through two getters.
 */
package com.vivo.vcodeimpl.identifier;

public final class AdInfo {

    private final String mGaid;
    private final boolean mGaidLimited;

    AdInfo(String gaid, boolean gaidLimited) {
        mGaid = gaid;
        mGaidLimited = gaidLimited;
    }

    /**
     *  返回gaid的值
     */
    public final String getGaid() {
        return mGaid;
    }

    /**
     * 返回广告标示符启用或者禁用
     */
    public final boolean isGaidLimited() {
        return mGaidLimited;
    }
}
