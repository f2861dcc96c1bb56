package com.vivo.connect.tasks;

import androidx.annotation.NonNull;

/**
* @description    任务执行完毕监听器
*/
public interface OnCompleteListener<ResultT> {
    /**
    * @description    任务执行结束
    * @param          task
    * @return void
    */
    void onComplete(@NonNull Task<ResultT> task);
}
