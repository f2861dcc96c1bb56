package com.vivo.aiengine.find.device.sdk.config;

/**
 * Also gets false when the scan service is unavailable or the request throws.
 */
public interface IResult {

    /**
     * 同步结果
     * @param result true表示成功，false表示失败
     */
    void onFinished(boolean result);
}
