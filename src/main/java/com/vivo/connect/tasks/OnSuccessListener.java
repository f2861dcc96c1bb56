package com.vivo.connect.tasks;

/**
* @description    任务执行成功监听器
*/
public interface OnSuccessListener<ResultT> {
    /**
    * @description    执行成功
    * @param          result
    * @return void
    */
    void onSuccess(ResultT result);
}
