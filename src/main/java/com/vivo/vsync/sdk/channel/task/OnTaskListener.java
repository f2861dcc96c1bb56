/*
 * Callbacks a task uses to report success with a possibly null message, progress, or failure.
 */
package com.vivo.vsync.sdk.channel.task;

import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.data.Message;

public interface OnTaskListener {
    void onSuccess(BaseTask baseTask, Message rsp);

    void onProgress(BaseTask baseTask, long done, long total);

    void onError(BaseTask baseTask, ErrorCode errorCode);
}
