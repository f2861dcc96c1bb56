/*
 * Callbacks for one ProcessFile's transfer: completion, failure with an ErrorCode, and progress as
 * done of total.
 */
package com.vivo.vsync.sdk.channel.task;

import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.channel.ProcessFile;

public interface OnFileTransferListener {
    void onSuccess(ProcessFile processFile);

    void onFail(ProcessFile processFile, ErrorCode errorCode);

    void onProgress(ProcessFile processFile, long done, long total);
}
