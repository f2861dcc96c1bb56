/*
 * Extends IDataHandler with configuration through init and with starting and cancelling scans.
 */
package com.vivo.vsync.sdk.device;

import com.vivo.vsync.sdk.Config;
import com.vivo.vsync.sdk.ErrorCode;

public interface IClientProxy extends IDataHandler {
    void cancelScan(String str);

    void init(Config config);

    ErrorCode startScan(String str);
}
