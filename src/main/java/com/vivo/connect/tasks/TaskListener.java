package com.vivo.connect.tasks;

import androidx.annotation.NonNull;

/**
* @description    任务监听器基类
*/
public interface TaskListener<TResult> {
    /**
    * @description    取消
    * @return void
    */
    void cancel();

    /**
     * Called when this task has completed for any reason.
     * 回调
     */
    void onComplete(@NonNull Task<TResult> task);
}
