package com.vivo.connect.tasks;

/**
* @description    任务，封装异步操作中的执行结果及执行状态
*/
public abstract class Task<T> {
    /**
    * @description    添加任务完成监听器
    * @param          listener
    * @return com.vivo.connect.tasks.Task
    */
    public abstract Task<T> addOnCompleteListener(OnCompleteListener<T> listener);

    /**
    * @description    添加任务失败监听器
    * @param          listener
    * @return com.vivo.connect.tasks.Task
    */
    public abstract Task<T> addOnFailureListener(OnFailureListener listener);

    /**
    * @description    添加任务成功监听器
    * @param          listener
    * @return com.vivo.connect.tasks.Task
    */
    public abstract Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener);

    /**
    * @description    获取错误码
    * @return int
    */
    public abstract int getErrorCode();

    /**
    * @description    获取执行异常
    * @return java.lang.Exception
    */
    public abstract Exception getException();

    /**
    * @description    获取任务的执行结果
    * @return T
    */
    public abstract T getResult();

    /**
    * @description    是否已被取消
    * @return boolean
    */
    public abstract boolean isCanceled();

    /**
    * @description    是否已执行结束
    * @return boolean
    */
    public abstract boolean isComplete();

    /**
    * @description    是否执行成功
    * @return boolean
    */
    public abstract boolean isSuccessful();
}
