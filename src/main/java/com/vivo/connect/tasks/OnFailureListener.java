package com.vivo.connect.tasks;

/**
* @description    任务执行失败监听器
*/
public interface OnFailureListener {
    /**
    * @description    执行失败
    * @param          exception
    * @return void
    */
    void onFailure(Exception exception);
}
